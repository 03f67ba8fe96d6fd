/*
 * Listener-only node: entry and exit go to enterIf and exitIf on a RuleListener, while visitors
 * use the inherited accept, which visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class IfNode extends ParserRuleContext {
  public IfNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Rule index that ANTLR reads to name the node when the tree is printed.
   */
  @Override public int getRuleIndex() { return 87; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterIf(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitIf(this);
  }
}
