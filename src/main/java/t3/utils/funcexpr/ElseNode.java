/*
 * Listener-only node that calls the matching RuleListener methods on entry and exit. Visitors
 * reach it through the inherited accept, which visits its children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class ElseNode extends ParserRuleContext {
  public ElseNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 64; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterElse(this);
  }
  /**
   * The walker calls this after all children have been walked, so exitElse sees the finished
   * subtree.
   */
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitElse(this);
  }
}
