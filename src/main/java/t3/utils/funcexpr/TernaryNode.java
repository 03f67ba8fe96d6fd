/*
 * Parse-tree node with rule index 156 that calls enterTernary and exitTernary on a RuleListener
 * during a walk; it holds no extra state.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class TernaryNode extends ParserRuleContext {
  public TernaryNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 156; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Other listener types get no call.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterTernary(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitTernary(this);
  }
}
