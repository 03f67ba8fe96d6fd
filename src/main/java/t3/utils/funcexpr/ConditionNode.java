/*
 * Parse-tree node that notifies a RuleListener through enterCondition and exitCondition. Visitors
 * use the inherited accept, which walks the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class ConditionNode extends ParserRuleContext {
  public ConditionNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 48; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners of other types are skipped silently.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterCondition(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitCondition(this);
  }
}
