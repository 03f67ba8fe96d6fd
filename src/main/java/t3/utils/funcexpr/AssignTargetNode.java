/*
 * Parse-tree node that exposes its identifier child and routes a RuleVisitor to
 * visitAssignTargetNode. Other visitors just walk the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Target of a declaration, catch clause or parameter: a name or a destructuring pattern.
 */
public class AssignTargetNode extends ParserRuleContext {
  /**
   * Looks up the first direct IdentifierNode child. It returns null when no such child exists, so
   * callers must check before use.
   */
  public IdentifierNode getName() {
    return getRuleContext(IdentifierNode.class,0);
  }
  public AssignTargetNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 20; }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitAssignTargetNode(this);
    else return visitor.visitChildren(this);
  }
}
