/*
 * Listener-only parse-tree node: a RuleListener is told on entry and exit, while visitors get the
 * inherited accept, which visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class RangeNode extends ParserRuleContext {
  public RangeNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 135; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Without the instanceof test a listener of another type would fail the cast.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterRange(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitRange(this);
  }
}
