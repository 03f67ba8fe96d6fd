/*
 * Parse-tree node that tells a RuleListener when a tree walk enters and leaves it. Visitors fall
 * back to the inherited accept, which visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class ArrayItemNode extends ParserRuleContext {
  public ArrayItemNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 12; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // The instanceof test turns every other listener type into a silent no-op.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterArrayItem(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitArrayItem(this);
  }
}
