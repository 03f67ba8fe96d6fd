/*
 * Parse-tree node with rule index 151 that notifies a RuleListener on entry and exit through
 * enterSymbol and exitSymbol.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class SymbolNode extends ParserRuleContext {
  public SymbolNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 151; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Other listener types pass without a call.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterSymbol(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitSymbol(this);
  }
}
