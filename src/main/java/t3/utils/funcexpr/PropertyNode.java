/*
 * Parse-tree node with the fixed rule index 133 that reports entry and exit to a RuleListener; it
 * adds no fields to ParserRuleContext.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class PropertyNode extends ParserRuleContext {
  public PropertyNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 133; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Only a RuleListener gets a callback; other listeners see nothing for this node.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterProperty(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitProperty(this);
  }
}
