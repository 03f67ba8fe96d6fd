/*
 * Parse-tree node that reports entry and exit to a RuleListener through enterBoolean and
 * exitBoolean. Visitors use the inherited accept, which visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class BooleanNode extends ParserRuleContext {
  public BooleanNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 28; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Non-RuleListener listeners are passed over silently.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterBoolean(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitBoolean(this);
  }
}
