/*
 * Listener-only node: a ParseTreeWalker's enter and exit calls become enterInterpolation and
 * exitInterpolation on a RuleListener and are ignored for any other listener.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class InterpolationNode extends ParserRuleContext {
  public InterpolationNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * ANTLR uses this rule index to find the rule's name when printing the tree.
   */
  @Override public int getRuleIndex() { return 96; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterInterpolation(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitInterpolation(this);
  }
}
