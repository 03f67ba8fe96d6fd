/*
 * Parse-tree node that notifies a RuleListener through enterConstant and exitConstant. Visitors
 * use the inherited accept and visit its children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class ConstantNode extends ParserRuleContext {
  public ConstantNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 50; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners that are not a RuleListener are skipped.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterConstant(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitConstant(this);
  }
}
