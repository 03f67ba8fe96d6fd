/*
 * Listener-only node: a RuleListener gets enterInvocation before the children are walked and
 * exitInvocation after them, and visitors get the inherited visitChildren.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class InvocationNode extends ParserRuleContext {
  public InvocationNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Rule index that ANTLR uses to look up the rule's name.
   */
  @Override public int getRuleIndex() { return 97; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterInvocation(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitInvocation(this);
  }
}
