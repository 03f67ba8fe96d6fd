/*
 * Parse tree node whose only behavior is calling enterMap and exitMap on a RuleListener during a
 * tree walk.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class MapNode extends ParserRuleContext {
  public MapNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 109; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterMap(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    // Runs after every child has been walked, as the counterpart of enterRule.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitMap(this);
  }
}
