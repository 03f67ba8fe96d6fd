/*
 * Listener-only node: a ParseTreeWalker triggers enterIdentifier before the children and
 * exitIdentifier after them, but only for a RuleListener.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class IdentifierNode extends ParserRuleContext {
  public IdentifierNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Index by which ANTLR finds this rule's name in the parser's rule names.
   */
  @Override public int getRuleIndex() { return 86; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterIdentifier(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitIdentifier(this);
  }
}
