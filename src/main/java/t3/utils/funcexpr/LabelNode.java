/*
 * Listener-only node: a ParseTreeWalker triggers enterLabel and exitLabel on a RuleListener around
 * the walk of the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class LabelNode extends ParserRuleContext {
  public LabelNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * ANTLR reads this index to name the node, for example in toStringTree.
   */
  @Override public int getRuleIndex() { return 101; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterLabel(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitLabel(this);
  }
}
