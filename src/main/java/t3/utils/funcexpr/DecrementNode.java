/*
 * Parse-tree node that notifies a RuleListener through enterDecrement and exitDecrement. Visitors
 * use the inherited accept, which visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class DecrementNode extends ParserRuleContext {
  public DecrementNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 55; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners of other types receive no callback.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterDecrement(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitDecrement(this);
  }
}
