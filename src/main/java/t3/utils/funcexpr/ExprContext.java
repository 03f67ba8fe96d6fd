/*
 * Models a node that wraps an optional ArgumentNode and sends listener and visitor calls to the
 * expression hooks and visitExprContext.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ExprContext extends ContextBase {
  /**
   * Returns the first ArgumentNode child, or null if there is none.
   */
  public ArgumentNode getArgNode() {
    return getRuleContext(ArgumentNode.class,0);
  }

  public ExprContext(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // The listener hooks are enterExpression and exitExpression, named after the rule and not
    // after this class.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterExpression(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitExpression(this);
  }
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor)visitor).visitExprContext(this);
    else return visitor.visitChildren(this);
  }
}
