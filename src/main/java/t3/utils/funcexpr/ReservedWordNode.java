/*
 * Visitor-only parse-tree node: accept sends a RuleVisitor to visitReservedWordNode, and the rule
 * index is the constant 137.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ReservedWordNode extends ParserRuleContext {
  public ReservedWordNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 137; }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Any other visitor just gets visitChildren on this node.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitReservedWordNode(this);
    else return visitor.visitChildren(this);
  }
}
