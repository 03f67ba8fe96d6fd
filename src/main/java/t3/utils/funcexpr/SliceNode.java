/*
 * Parse-tree node with rule index 143 that calls enterSlice and exitSlice on a RuleListener during
 * a walk; it holds no extra state.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class SliceNode extends ParserRuleContext {
  public SliceNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 143; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Other listener types receive no call for this node.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterSlice(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitSlice(this);
  }
}
