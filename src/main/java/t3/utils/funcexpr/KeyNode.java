/*
 * Listener-only node: it forwards walker entry and exit to enterKey and exitKey on a RuleListener,
 * while visitors use the inherited accept.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class KeyNode extends ParserRuleContext {
  public KeyNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Index by which ANTLR finds the rule's name in the parser's rule names.
   */
  @Override public int getRuleIndex() { return 99; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterKey(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitKey(this);
  }
}
