/*
 * Labelled NodeBase alternative that exposes the function header and dispatches a RuleVisitor to
 * visitFunctionNode; listeners get no specific callbacks.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * A function written with the function keyword: header and body.
 */
public class FunctionNode extends NodeBase {
  /**
   * First HeaderNode child, or null when there is none.
   */
  public HeaderNode getHeader() {
    return getRuleContext(HeaderNode.class,0);
  }
  /**
   * Takes its state from an existing NodeBase through copyFrom.
   */
  public FunctionNode(NodeBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitFunctionNode(this);
    else return visitor.visitChildren(this);
  }
}
