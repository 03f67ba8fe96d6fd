/*
 * Node built from an existing ContextBase through copyFrom, routing listeners and visitors to the
 * super callbacks of RuleListener and RuleVisitor.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class SuperNode extends ContextBase {
  public SuperNode(ContextBase ctx) {
    // Only copyFrom runs here; getRuleIndex is inherited from ContextBase.
    copyFrom(ctx);
  }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterSuper(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitSuper(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Other visitors fall back to visitChildren.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitSuperNode(this);
    else return visitor.visitChildren(this);
  }
}
