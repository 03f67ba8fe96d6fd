/*
 * ContextBase subtype built by copying another context. It calls enterLogicalOr and exitLogicalOr
 * on a RuleListener and visitLogicalOrNode on a RuleVisitor.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class LogicalOrNode extends ContextBase {
  public LogicalOrNode(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterLogicalOr(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitLogicalOr(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Visitors other than RuleVisitor get visitChildren, which is also what ANTLR's default accept
    // returns.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitLogicalOrNode(this);
    else return visitor.visitChildren(this);
  }
}
