/*
 * Listener-only parse-tree node that reports entry and exit to a RuleListener. It has no accept
 * override, so visitors fall through to ANTLR's default visitChildren.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class DirectiveNode extends ParserRuleContext {
  public DirectiveNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * ANTLR uses this index to look up the rule's name, for example when printing the tree with
   * toStringTree.
   */
  @Override public int getRuleIndex() { return 60; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterDirective(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitDirective(this);
  }
}
