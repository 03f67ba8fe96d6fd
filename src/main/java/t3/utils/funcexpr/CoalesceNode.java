/*
 * Expression alternative that takes over a parsed ContextBase via copyFrom. It reports entry and
 * exit to a RuleListener through enterCoalesce and exitCoalesce.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeListener;

public class CoalesceNode extends ContextBase {
  public CoalesceNode(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Other listener types receive no callback.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterCoalesce(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitCoalesce(this);
  }
}
