/*
 * Parse-tree node that reports entry and exit to a RuleListener through enterArray and exitArray.
 * Visitors use the inherited accept and simply visit its children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class ArrayNode extends ParserRuleContext {
  public ArrayNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 14; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners that are not a RuleListener are skipped without error.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterArray(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitArray(this);
  }
}
