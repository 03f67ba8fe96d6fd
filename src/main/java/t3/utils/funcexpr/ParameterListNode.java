/*
 * Parse tree node that reports to a RuleListener through enterParameterList and exitParameterList
 * during a walk; it adds no visitor dispatch.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class ParameterListNode extends ParserRuleContext {
  public ParameterListNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 124; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // A listener that is not a RuleListener sees only the walker's enterEveryRule call for this
    // node.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterParameterList(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitParameterList(this);
  }
}
