/*
 * Parse-tree node that takes part in both ANTLR traversals. A ParseTreeWalker drives enterRule and
 * exitRule, and accept dispatches visitors. Each hook acts only for this package's RuleListener or
 * RuleVisitor.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class DoWhileNode extends ParserRuleContext {
  /**
   * Stores the parent link and the ATN state that invoked the rule, as every ParserRuleContext
   * does.
   */
  public DoWhileNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 61; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterDoWhile(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitDoWhile(this);
  }
  /**
   * A visitor of another type gets visitChildren instead, so its result comes from aggregating the
   * children.
   */
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitDoWhileNode(this);
    else return visitor.visitChildren(this);
  }
}
