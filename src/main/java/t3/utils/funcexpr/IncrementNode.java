/*
 * Listener-only node: during a walk it calls enterIncrement and exitIncrement on a RuleListener
 * and ignores other listeners.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class IncrementNode extends ParserRuleContext {
  public IncrementNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * ANTLR uses this index to look up the rule's name, for example in toStringTree.
   */
  @Override public int getRuleIndex() { return 91; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterIncrement(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitIncrement(this);
  }
}
