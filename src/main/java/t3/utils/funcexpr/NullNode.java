/*
 * Parse tree node that only calls enterNull and exitNull on a RuleListener as a walk passes it.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class NullNode extends ParserRuleContext {
  public NullNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 117; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // A listener of any other type is ignored here, not rejected.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterNull(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitNull(this);
  }
}
