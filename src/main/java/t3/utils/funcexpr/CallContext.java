/*
 * Models a node whose ContextBase children are call arguments, plus an opening-parenthesis token.
 * It sends tree-walk callbacks to RuleListener's call-expression hooks and to RuleVisitor's
 * visitCallContext.
 */
package t3.utils.funcexpr;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CallContext extends ContextBase {
  /**
   * Every direct ContextBase child counts as an argument, in tree order, so an empty argument list
   * gives an empty list.
   */
  public List<ContextBase> getArgs() {
    return getRuleContexts(ContextBase.class);
  }

  public ContextBase getArg(int i) {
    return getRuleContext(ContextBase.class,i);
  }
  public TerminalNode getOpenParen() {
    // Looks up the opening parenthesis by its token type, as the other contexts do; null when it is absent.
    return getToken(7, 0);
  }

  /**
   * Copies position and token span from ctx so this node can replace the more general context it
   * was built from.
   */
  public CallContext(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // The listener hooks are enterCallExpression and exitCallExpression, so a listener must
    // override those names to react to this node.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterCallExpression(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitCallExpression(this);
  }
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor)visitor).visitCallContext(this);
    else return visitor.visitChildren(this);
  }
}
