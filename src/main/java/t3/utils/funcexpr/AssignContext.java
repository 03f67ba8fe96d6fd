/*
 * Models one parse-tree node, with rule index 43, that holds an operator token, a target node and
 * a TypeNode value. It forwards tree-walk callbacks for that node to the assign hooks of
 * RuleListener and RuleVisitor.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignContext extends ParserRuleContext {
  /**
   * Returns the first direct child token of type 101, or null if the node has none.
   */
  public TerminalNode getOperator() {
    return getToken(101, 0);
  }
  public AssignTargetNode getTarget() {
    return getRuleContext(AssignTargetNode.class,0);
  }
  public TypeNode getValue() {
    return getRuleContext(TypeNode.class,0);
  }
  public AssignContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 43; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // A listener that is not a RuleListener gets no callback here, though a ParseTreeWalker still
    // descends into the children afterwards.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterAssign(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitAssign(this);
  }
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor)visitor).visitAssignContext(this);
    else return visitor.visitChildren(this);
  }
}
