/*
 * Parse tree node that hooks into both kinds of traversal. A RuleListener walk calls enterLeftHand
 * and exitLeftHand, and a RuleVisitor is sent to visitLeftHandNode; any other listener or visitor
 * gets the generic handling.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class LeftHandNode extends ParserRuleContext {
  public LeftHandNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 105; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterLeftHand(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitLeftHand(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // The instanceof test guards the cast, but the generic argument of the cast is not checked at
    // runtime; other visitors fall back to visitChildren.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitLeftHandNode(this);
    else return visitor.visitChildren(this);
  }
}
