/*
 * Parse tree node that reports entry and exit to a RuleListener through enterMember and
 * exitMember; it defines no visitor dispatch.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class MemberNode extends ParserRuleContext {
  public MemberNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Constant index that ANTLR's tree printing uses to look up this rule's name.
   */
  @Override public int getRuleIndex() { return 110; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterMember(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitMember(this);
  }
}
