/*
 * Labelled node built from a ContextBase; its only behaviour is sending a RuleVisitor to
 * visitInNode.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class InNode extends ContextBase {
  public InNode(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Other visitors fall back to visiting the children.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitInNode(this);
    else return visitor.visitChildren(this);
  }
}
