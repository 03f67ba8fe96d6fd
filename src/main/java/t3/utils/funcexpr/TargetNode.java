/*
 * Parse-tree node with rule index 153 that calls enterTarget and exitTarget on a RuleListener;
 * visitors get the inherited accept.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class TargetNode extends ParserRuleContext {
  public TargetNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 153; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners of other types receive nothing here.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterTarget(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitTarget(this);
  }
}
