/*
 * Parse-tree node taking part in both traversals. A walker calls enterFinally before the children
 * and exitFinally after them, and accept hands a RuleVisitor to visitFinallyNode.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class FinallyNode extends ParserRuleContext {
  /**
   * Parent and invoking state go straight to ParserRuleContext.
   */
  public FinallyNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 74; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterFinally(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitFinally(this);
  }
  /**
   * Other visitors get visitChildren, so the node is transparent to them.
   */
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitFinallyNode(this);
    else return visitor.visitChildren(this);
  }
}
