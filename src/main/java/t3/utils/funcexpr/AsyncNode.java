/*
 * Parse-tree node that notifies a RuleListener through enterAsync and exitAsync during a walk.
 * Visitors get the inherited accept, which visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class AsyncNode extends ParserRuleContext {
  public AsyncNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 21; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Only a RuleListener is called; other listener types are ignored.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterAsync(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitAsync(this);
  }
}
