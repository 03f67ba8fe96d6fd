/*
 * Parse tree node formed from an existing ContextBase. It reports to RuleListener walkers through
 * enterLiteral and exitLiteral and sends a RuleVisitor to visitLiteralNode.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class LiteralNode extends ContextBase {
  /**
   * Fills this node from ctx through copyFrom rather than from a parent and an invoking state.
   */
  public LiteralNode(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterLiteral(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitLiteral(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitLiteralNode(this);
    else return visitor.visitChildren(this);
  }
}
