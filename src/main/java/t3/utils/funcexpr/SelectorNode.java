/*
 * Parse-tree node with rule index 140 that notifies a RuleListener through enterSelector and
 * exitSelector; it declares no fields.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class SelectorNode extends ParserRuleContext {
  public SelectorNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 140; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners of other types are ignored without error.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterSelector(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitSelector(this);
  }
}
