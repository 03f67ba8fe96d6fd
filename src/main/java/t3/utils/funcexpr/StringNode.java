/*
 * Parse-tree node with rule index 148 that calls enterString and exitString on a RuleListener
 * while a walker passes it.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class StringNode extends ParserRuleContext {
  public StringNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 148; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // The instanceof check lets other listeners pass this node without a callback.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterString(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitString(this);
  }
}
