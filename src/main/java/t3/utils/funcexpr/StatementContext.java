/*
 * Models a node with rule index 37 made of a keyword token and an OptionalTokenContext body. It
 * routes listener callbacks to the statement hooks and visitor callbacks to visitStatementContext.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class StatementContext extends ParserRuleContext {
  public TerminalNode getKeyword() {
    // Returns the first child token of type 80, or null if the node has none.
    return getToken(80, 0);
  }
  public OptionalTokenContext getBody() {
    // Returns the first OptionalTokenContext child or null, so a node without a body gives null
    // here.
    return getRuleContext(OptionalTokenContext.class,0);
  }
  public StatementContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 37; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterStatement(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitStatement(this);
  }
  /**
   * A visitor that is not a RuleVisitor still reaches the keyword and body through visitChildren.
   */
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor)visitor).visitStatementContext(this);
    else return visitor.visitChildren(this);
  }
}
