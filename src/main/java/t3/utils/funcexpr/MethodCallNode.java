/*
 * Parse tree node used only by listener walks, which call enterMethodCall before its children and
 * exitMethodCall after them.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class MethodCallNode extends ParserRuleContext {
  public MethodCallNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 111; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // The cast is guarded by instanceof, so a plain ParseTreeListener passes through untouched.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterMethodCall(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitMethodCall(this);
  }
}
