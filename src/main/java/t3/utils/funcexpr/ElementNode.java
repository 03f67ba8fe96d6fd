/*
 * Parse-tree node that fires enterElement and exitElement for a RuleListener while a
 * ParseTreeWalker passes over it; other listeners are ignored.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class ElementNode extends ParserRuleContext {
  public ElementNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Rule index that ANTLR uses to find this rule's name when the tree is printed.
   */
  @Override public int getRuleIndex() { return 63; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterElement(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitElement(this);
  }
}
