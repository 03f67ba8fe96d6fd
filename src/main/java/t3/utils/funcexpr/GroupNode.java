/*
 * Listener-only node: the walker's enter and exit calls become enterGroup and exitGroup on a
 * RuleListener, and are ignored for other listeners.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class GroupNode extends ParserRuleContext {
  public GroupNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Rule index that ANTLR uses to look up this rule's name.
   */
  @Override public int getRuleIndex() { return 82; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterGroup(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitGroup(this);
  }
}
