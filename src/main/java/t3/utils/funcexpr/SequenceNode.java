/*
 * Listener-aware parse-tree node, rule index 141, calling enterSequence and exitSequence on a
 * RuleListener; visitors get the inherited accept.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class SequenceNode extends ParserRuleContext {
  public SequenceNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 141; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // The check makes a plain ParseTreeListener a no-op here instead of a failed cast.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterSequence(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitSequence(this);
  }
}
