/*
 * Parse tree node that only signals enterPropertyAccess and exitPropertyAccess to a RuleListener
 * during a walk; visiting uses the inherited accept.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class PropertyAccessNode extends ParserRuleContext {
  public PropertyAccessNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Fixed index that ANTLR's tree printing uses to look up the rule name.
   */
  @Override public int getRuleIndex() { return 130; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterPropertyAccess(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitPropertyAccess(this);
  }
}
