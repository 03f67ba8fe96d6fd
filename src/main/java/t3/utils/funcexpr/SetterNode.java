/*
 * Visitor-only parse-tree node with rule index 142; a RuleVisitor is dispatched to
 * visitSetterNode, and no listener hooks are added.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class SetterNode extends ParserRuleContext {
  public SetterNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 142; }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Other visitors fall through to visitChildren.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitSetterNode(this);
    else return visitor.visitChildren(this);
  }
}
