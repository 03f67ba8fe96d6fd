/*
 * Parse-tree node with both traversal hooks. A walker calls enterItem and exitItem on a
 * RuleListener, and accept hands a RuleVisitor to visitItemNode. Other listeners are ignored, and
 * other visitors visit the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ItemNode extends ParserRuleContext {
  /**
   * Stores the parent context and the invoking ATN state.
   */
  public ItemNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 98; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterItem(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitItem(this);
  }
  /**
   * The instanceof check guards the unchecked cast to RuleVisitor.
   */
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitItemNode(this);
    else return visitor.visitChildren(this);
  }
}
