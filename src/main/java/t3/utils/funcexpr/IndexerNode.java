/*
 * Listener-only node: a RuleListener receives enterIndexer before the children are walked and
 * exitIndexer after; other listeners are ignored.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class IndexerNode extends ParserRuleContext {
  public IndexerNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Rule index that ANTLR reads to name the node in printed trees.
   */
  @Override public int getRuleIndex() { return 93; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterIndexer(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitIndexer(this);
  }
}
