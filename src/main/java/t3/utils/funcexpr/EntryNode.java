/*
 * Listener-only node: a ParseTreeWalker calls enterRule before the node's children and exitRule
 * after them, and both forward to RuleListener.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class EntryNode extends ParserRuleContext {
  public EntryNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 66; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // A listener that is not a RuleListener passes through without effect.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterEntry(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitEntry(this);
  }
}
