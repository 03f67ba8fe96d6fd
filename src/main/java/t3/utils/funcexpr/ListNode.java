/*
 * Node for a formal parameter list that exposes its ParameterNode children through getParams. Like
 * the other nodes, it dispatches to RuleListener and RuleVisitor hooks.
 */
package t3.utils.funcexpr;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Formal parameter list: parameters separated by commas.
 */
public class ListNode extends ParserRuleContext {
  /**
   * Collects only the ParameterNode children, in source order, and skips anything else, such as
   * the separating commas. Three parameters give a list of three, and a list with no parameters
   * gives an empty list.
   */
  public List<ParameterNode> getParams() {
    return getRuleContexts(ParameterNode.class);
  }
  public ListNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 107; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterList(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitList(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitListNode(this);
    else return visitor.visitChildren(this);
  }
}
