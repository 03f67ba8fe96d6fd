/*
 * Parse tree node that reports to a RuleListener through enterNumber before its children are
 * walked and through exitNumber after them.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class NumberNode extends ParserRuleContext {
  public NumberNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Fixed index that ANTLR's tree printing uses to look up the rule name.
   */
  @Override public int getRuleIndex() { return 118; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterNumber(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitNumber(this);
  }
}
