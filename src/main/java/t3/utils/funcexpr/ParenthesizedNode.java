/*
 * Node filled from another ContextBase. Its only override sends a RuleVisitor to
 * visitParenthesizedNode and any other visitor to visitChildren.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ParenthesizedNode extends ContextBase {
  public ParenthesizedNode(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitParenthesizedNode(this);
    else return visitor.visitChildren(this);
  }
}
