/*
 * ContextBase subtype filled through copyFrom that calls enterOptionalAccess and
 * exitOptionalAccess on a RuleListener; visiting is left to the inherited accept.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeListener;

public class OptionalAccessNode extends ContextBase {
  public OptionalAccessNode(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Other listeners pass through without a call.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterOptionalAccess(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitOptionalAccess(this);
  }
}
