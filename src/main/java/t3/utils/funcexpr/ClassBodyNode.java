/*
 * Parse-tree node that notifies a RuleListener through enterClassBody and exitClassBody during a
 * walk. Visitors fall back to the inherited child traversal.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class ClassBodyNode extends ParserRuleContext {
  public ClassBodyNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 40; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners of any other type are silently ignored.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterClassBody(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitClassBody(this);
  }
}
