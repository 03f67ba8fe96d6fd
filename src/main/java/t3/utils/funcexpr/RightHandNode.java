/*
 * Parse-tree node with rule index 139 that serves both traversal styles: a RuleListener is called
 * on entry and exit, and a RuleVisitor is sent to visitRightHandNode.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class RightHandNode extends ParserRuleContext {
  public RightHandNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 139; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // A walker calls exitRule after the children, so exitRightHand sees the finished subtree.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterRightHand(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitRightHand(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // A visitor of another type gets visitChildren instead.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitRightHandNode(this);
    else return visitor.visitChildren(this);
  }
}
