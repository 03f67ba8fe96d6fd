/*
 * ParameterNode subtype that changes only visitor dispatch; rule index and listener hooks are
 * inherited from ParameterNode.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * The rest parameter (...name) of a parameter list.
 */
public class RestParameterNode extends ParameterNode {
  public RestParameterNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // A RuleVisitor gets visitRestParameterNode; others fall back to visitChildren.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitRestParameterNode(this);
    else return visitor.visitChildren(this);
  }
}
