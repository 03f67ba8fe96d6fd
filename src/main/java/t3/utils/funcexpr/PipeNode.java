/*
 * Parse tree node that only calls enterPipe and exitPipe on a RuleListener as a walk passes
 * through it.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class PipeNode extends ParserRuleContext {
  public PipeNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Rule index that ANTLR's tree printing uses to find the rule's name.
   */
  @Override public int getRuleIndex() { return 126; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterPipe(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitPipe(this);
  }
}
