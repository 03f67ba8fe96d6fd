/*
 * Models a node with rule index 33 that holds a return keyword token, a NameNode and a
 * ModifierNode. Its callbacks go to the return-statement listener hooks and to visitReturnContext.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ReturnContext extends ParserRuleContext {
  /**
   * Returns the first NameNode child, or null when none is present.
   */
  public NameNode getExpr() {
    return getRuleContext(NameNode.class,0);
  }
  public TerminalNode getReturnKeyword() {
    return getToken(16, 0);
  }
  /**
   * Returns the first ModifierNode child; a node lacking one gives null, so callers check before
   * using it.
   */
  public ModifierNode getValue() {
    return getRuleContext(ModifierNode.class,0);
  }
  public ReturnContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 33; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // The hooks invoked are enterReturnStatement and exitReturnStatement, not names built from the
    // class name.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterReturnStatement(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitReturnStatement(this);
  }
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor)visitor).visitReturnContext(this);
    else return visitor.visitChildren(this);
  }
}
