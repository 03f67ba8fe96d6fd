/*
 * Parse-tree node that reports entry and exit to a RuleListener through enterCase and exitCase.
 * Visitors use the inherited accept and visit its children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class CaseNode extends ParserRuleContext {
  public CaseNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 36; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners that are not a RuleListener are skipped.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterCase(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitCase(this);
  }
}
