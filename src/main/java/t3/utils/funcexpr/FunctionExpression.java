/*
 * Labelled node that exposes the function's body and passes itself to RuleListener and RuleVisitor
 * callbacks. Because FunctionNode extends NodeBase, a FunctionNode child is what getBody can
 * return here.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Labelled alternative of an expression that is a function: a function expression or an arrow function.
 */
public class FunctionExpression extends ContextBase {
  /**
   * Returns the first child of type NodeBase, or null when there is none; with two NodeBase
   * children, index 0 still picks the leftmost one.
   */
  public NodeBase getBody() {
    return getRuleContext(NodeBase.class,0);
  }
  /**
   * Created from an existing ContextBase by copyFrom instead of from a parent and invoking state.
   */
  public FunctionExpression(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterFunctionExpression(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitFunctionExpression(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Note that the visitor method is visitFunctionExpression, without the Node suffix used
    // elsewhere.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitFunctionExpression(this);
    else return visitor.visitChildren(this);
  }
}
