/*
 * Parse-tree node, rule index 138, that calls enterReturnType and exitReturnType on a RuleListener
 * while a walker passes it; visitors get the inherited accept.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class ReturnTypeNode extends ParserRuleContext {
  public ReturnTypeNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 138; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners of other types pass this node without a call.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterReturnType(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitReturnType(this);
  }
}
