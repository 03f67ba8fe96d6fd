/*
 * Parse-tree node with rule index 146 that reports enterStatementList and exitStatementList to a
 * RuleListener; visitors get the inherited accept.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class StatementListNode extends ParserRuleContext {
  public StatementListNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 146; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // A listener of any other type sees nothing for this node.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterStatementList(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitStatementList(this);
  }
}
