/*
 * Expression alternative built from a parsed ContextBase via copyFrom. A RuleVisitor receives it
 * through visitBitXorNode; other visitors walk its children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BitXorNode extends ContextBase {
  public BitXorNode(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitBitXorNode(this);
    else return visitor.visitChildren(this);
  }
}
