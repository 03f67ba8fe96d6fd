/*
 * Parse-tree node that notifies a RuleListener through enterClosure and exitClosure. Visitors use
 * the inherited accept, which visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class ClosureNode extends ParserRuleContext {
  public ClosureNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 45; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners that are not a RuleListener are skipped without error.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterClosure(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitClosure(this);
  }
}
