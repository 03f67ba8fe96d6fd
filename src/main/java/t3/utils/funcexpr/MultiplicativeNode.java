/*
 * ContextBase subtype filled from an existing context. It calls enterMultiplicative and
 * exitMultiplicative on a RuleListener and visitMultiplicativeNode on a RuleVisitor.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class MultiplicativeNode extends ContextBase {
  /**
   * Copies the state of ctx through copyFrom; with no getRuleIndex override, the index is the one
   * ContextBase reports.
   */
  public MultiplicativeNode(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterMultiplicative(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitMultiplicative(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitMultiplicativeNode(this);
    else return visitor.visitChildren(this);
  }
}
