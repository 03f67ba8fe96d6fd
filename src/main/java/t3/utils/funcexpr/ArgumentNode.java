/*
 * A parse-tree node for the argument rule: a RuleListener gets enterArgument and exitArgument, and
 * a RuleVisitor gets visitArgumentNode. Other listeners get nothing, and other visitors visit its
 * children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ArgumentNode extends ParserRuleContext {
  public ArgumentNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 10; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterArgument(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitArgument(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Returns whatever visitArgumentNode yields, typed as the caller's T.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitArgumentNode(this);
    else return visitor.visitChildren(this);
  }
}
