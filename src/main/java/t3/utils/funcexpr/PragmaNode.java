/*
 * Parse tree node whose only behavior is calling enterPragma and exitPragma on a RuleListener
 * while a tree walk passes it.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class PragmaNode extends ParserRuleContext {
  public PragmaNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Constant index that ANTLR uses to look up this rule's name.
   */
  @Override public int getRuleIndex() { return 127; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterPragma(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitPragma(this);
  }
}
