/*
 * Parse-tree node that notifies a RuleListener on entering and leaving it through enterAttribute
 * and exitAttribute. Visitors fall back to the inherited child walk.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class AttributeNode extends ParserRuleContext {
  public AttributeNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 23; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Other listener types pass through with no callback.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterAttribute(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitAttribute(this);
  }
}
