/*
 * Listener-only node that reports entry and exit to a RuleListener as enterInstanceOf and
 * exitInstanceOf; it has no visitor dispatch of its own.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class InstanceOfNode extends ParserRuleContext {
  public InstanceOfNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Index by which ANTLR finds this rule's name, for example in toStringTree.
   */
  @Override public int getRuleIndex() { return 95; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterInstanceOf(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitInstanceOf(this);
  }
}
