/*
 * A parse-tree node for the accessor rule: entering and leaving it calls enterAccessor and
 * exitAccessor, but only on a RuleListener; other listeners get nothing.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Visitors reach only its children, through the inherited accept.
 */
public class AccessorNode extends ParserRuleContext {
  public AccessorNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 5; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterAccessor(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitAccessor(this);
  }
}
