/*
 * Listener-only node: it forwards walker entry and exit to enterField and exitField on a
 * RuleListener, while visitors use the inherited accept.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class FieldNode extends ParserRuleContext {
  public FieldNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Index by which ANTLR finds the rule's name in the parser's rule-name table.
   */
  @Override public int getRuleIndex() { return 73; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterField(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitField(this);
  }
}
