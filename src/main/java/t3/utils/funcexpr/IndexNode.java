/*
 * Listener-only node: walker entry and exit reach enterIndex and exitIndex on a RuleListener, and
 * visitors get the inherited visitChildren behaviour.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class IndexNode extends ParserRuleContext {
  public IndexNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Index that ANTLR uses to find the rule's name.
   */
  @Override public int getRuleIndex() { return 92; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterIndex(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitIndex(this);
  }
}
