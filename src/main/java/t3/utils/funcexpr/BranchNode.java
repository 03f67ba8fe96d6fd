/*
 * Parse-tree node that tells a RuleListener when a walk enters and leaves it. Visitors fall back
 * to the inherited child traversal.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class BranchNode extends ParserRuleContext {
  public BranchNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Rule index that identifies this node to the runtime.
   */
  @Override public int getRuleIndex() { return 29; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterBranch(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitBranch(this);
  }
}
