/*
 * Parse-tree node that notifies a RuleListener through enterDefaultValue and exitDefaultValue.
 * Visitors use the inherited accept and simply visit its children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class DefaultValueNode extends ParserRuleContext {
  public DefaultValueNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 59; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // The instanceof test turns other listener types into a no-op.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterDefaultValue(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitDefaultValue(this);
  }
}
