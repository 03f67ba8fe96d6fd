/*
 * Rule node that gives typed access to a function header's name and parameter list, and reports
 * entry and exit to a RuleListener. Both getters search the direct children by type.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Function header: the function keyword, the optional name and the parameter list in parentheses.
 */
public class HeaderNode extends ParserRuleContext {
  /**
   * Returns null when the header has no IdentifierNode child, which is the case for an unnamed
   * function.
   */
  public IdentifierNode getName() {
    return getRuleContext(IdentifierNode.class,0);
  }
  /**
   * First ListNode child, or null when there is none.
   */
  public ListNode getParamList() {
    return getRuleContext(ListNode.class,0);
  }
  public HeaderNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * ANTLR uses this index to find the rule's name when the tree is printed.
   */
  @Override public int getRuleIndex() { return 84; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterHeader(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitHeader(this);
  }
}
