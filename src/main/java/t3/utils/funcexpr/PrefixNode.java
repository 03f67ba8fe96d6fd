/*
 * Parse tree node that reports to a RuleListener through enterPrefix before its children are
 * walked and through exitPrefix afterwards.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class PrefixNode extends ParserRuleContext {
  public PrefixNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 128; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners of any other type are passed over without error.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterPrefix(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitPrefix(this);
  }
}
