/*
 * Node copied from another ContextBase via copyFrom. It overrides only accept, routing a
 * RuleVisitor to visitPostDecrementNode and other visitors to visitChildren.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class PostDecrementNode extends ContextBase {
  public PostDecrementNode(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitPostDecrementNode(this);
    else return visitor.visitChildren(this);
  }
}
