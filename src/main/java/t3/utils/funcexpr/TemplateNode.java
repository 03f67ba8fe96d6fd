/*
 * Parse-tree node, rule index 154, that reports entry and exit to a RuleListener through
 * enterTemplate and exitTemplate.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class TemplateNode extends ParserRuleContext {
  public TemplateNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 154; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Without the instanceof test, any other listener would fail the cast.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterTemplate(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitTemplate(this);
  }
}
