/*
 * Parse-tree node that serves both traversal styles. A RuleListener hears enterCall and exitCall,
 * and a RuleVisitor is dispatched to visitCallNode.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class CallNode extends ParserRuleContext {
  public CallNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Constant index the runtime uses to name this node's rule.
   */
  @Override public int getRuleIndex() { return 31; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // The instanceof guard makes other listener types a no-op.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterCall(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitCall(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Visitors that are not a RuleVisitor just traverse the node's children.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitCallNode(this);
    else return visitor.visitChildren(this);
  }
}
