/*
 * Parse tree node that only reports itself to RuleListener walkers, through enterLambda and
 * exitLambda; it has no visitor hook of its own, so visitors get the inherited accept.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class LambdaNode extends ParserRuleContext {
  public LambdaNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Fixed index that ANTLR's tree printing uses to look up the rule name.
   */
  @Override public int getRuleIndex() { return 104; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterLambda(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitLambda(this);
  }
}
