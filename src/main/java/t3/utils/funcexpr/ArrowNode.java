/*
 * Labelled alternative built by copying a parsed NodeBase. A RuleVisitor gets it through
 * visitArrowNode, while any other visitor just visits its children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * An arrow function: parameters, arrow and body.
 */
public class ArrowNode extends NodeBase {
  public ArrowNode(NodeBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitArrowNode(this);
    else return visitor.visitChildren(this);
  }
}
