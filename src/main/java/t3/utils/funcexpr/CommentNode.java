/*
 * Parse-tree node that notifies a RuleListener through enterComment and exitComment. Visitors use
 * the inherited accept and simply visit its children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class CommentNode extends ParserRuleContext {
  public CommentNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 46; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners that are not a RuleListener are passed over.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterComment(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitComment(this);
  }
}
