/*
 * Models a node that holds any number of ContextBase children along with an opening and a closing
 * token. It turns listener and visitor calls into the bracketed-list hooks.
 */
package t3.utils.funcexpr;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BracketedListContext extends ContextBase {
  /**
   * Collects every direct child that is a ContextBase, in tree order; a node with no such children
   * yields an empty list.
   */
  public List<ContextBase> getItems() {
    return getRuleContexts(ContextBase.class);
  }

  /**
   * Index i counts only ContextBase children and skips tokens; a negative or too-large i gives
   * null instead of throwing.
   */
  public ContextBase getItem(int i) {
    return getRuleContext(ContextBase.class,i);
  }
  public TerminalNode getOpenBracket() {
    return getToken(21, 0);
  }

  public TerminalNode getCloseBracket() {
    return getToken(22, 0);
  }

  /**
   * copyFrom takes over the parent, invoking state and token span of ctx, so this more specific
   * node can stand in the tree where ctx was.
   */
  public BracketedListContext(ContextBase ctx) {
    copyFrom(ctx);
  }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterBracketedList(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitBracketedList(this);
  }
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor)visitor).visitBracketedListContext(this);
    else return visitor.visitChildren(this);
  }
}
