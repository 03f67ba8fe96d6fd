/*
 * Listener-only node: during a walk it calls enterLambdaBody before the children and
 * exitLambdaBody after them, but only on a RuleListener; visitors get the inherited visitChildren.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class LambdaBodyNode extends ParserRuleContext {
  public LambdaBodyNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Rule index that ANTLR uses to look up the rule's name.
   */
  @Override public int getRuleIndex() { return 103; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterLambdaBody(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitLambdaBody(this);
  }
}
