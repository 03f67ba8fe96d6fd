/*
 * ContextBase subtype created from another context. It fires enterNew and exitNew for a
 * RuleListener and calls visitNewNode on a RuleVisitor.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class NewNode extends ContextBase {
  /**
   * No parent or invoking state is passed; copyFrom takes this node's state from ctx.
   */
  public NewNode(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterNew(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitNew(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitNewNode(this);
    else return visitor.visitChildren(this);
  }
}
