/*
 * Parse-tree node that tells a RuleListener when a walk enters and leaves it. Visitors fall back
 * to the inherited accept, which visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class CompoundAssignNode extends ParserRuleContext {
  public CompoundAssignNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 47; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // The instanceof check makes any other listener a no-op.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterCompoundAssign(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitCompoundAssign(this);
  }
}
