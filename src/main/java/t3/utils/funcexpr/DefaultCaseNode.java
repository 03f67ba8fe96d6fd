/*
 * Parse-tree node that notifies a RuleListener through enterDefaultCase and exitDefaultCase.
 * Visitors fall back to the inherited child traversal.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class DefaultCaseNode extends ParserRuleContext {
  public DefaultCaseNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 56; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners that are not a RuleListener are ignored.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterDefaultCase(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitDefaultCase(this);
  }
}
