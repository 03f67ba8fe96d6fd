/*
 * Parse-tree node that serves both traversal styles. A RuleListener hears enterBody and exitBody,
 * and a RuleVisitor is dispatched to visitBodyNode.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BodyNode extends ParserRuleContext {
  public BodyNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Fixed index tying this node to its rule.
   */
  @Override public int getRuleIndex() { return 26; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners that are not a RuleListener receive no call.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterBody(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitBody(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Any visitor other than a RuleVisitor just visits the node's children.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitBodyNode(this);
    else return visitor.visitChildren(this);
  }
}
