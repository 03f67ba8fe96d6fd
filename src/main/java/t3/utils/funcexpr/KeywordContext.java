/*
 * Models a node that holds a single keyword token and routes listener and visitor calls to the
 * keyword hooks and visitKeywordContext.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class KeywordContext extends ContextBase {
  public TerminalNode getKeyword() {
    // Returns the first child token of type 114, or null if the node contains no such token.
    return getToken(114, 0);
  }

  public KeywordContext(ContextBase ctx) {
    // Adopts parent, invoking state and token span from ctx, so this node can take its place.
    copyFrom(ctx);
  }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterKeyword(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitKeyword(this);
  }
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor)visitor).visitKeywordContext(this);
    else return visitor.visitChildren(this);
  }
}
