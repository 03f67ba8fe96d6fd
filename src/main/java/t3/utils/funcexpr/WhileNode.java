/*
 * An ANTLR parse-tree node with its own callbacks. enterRule and exitRule reach enterWhile and
 * exitWhile only on a RuleListener, and accept reaches visitWhileNode only on a RuleVisitor.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class WhileNode extends ParserRuleContext {
  public WhileNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * ANTLR looks the rule's name up by this index, for example when printing the tree.
   */
  @Override public int getRuleIndex() { return 170; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterWhile(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitWhile(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitWhileNode(this);
    else return visitor.visitChildren(this);
  }
}
