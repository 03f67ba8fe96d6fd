/*
 * An ANTLR parse-tree node. A RuleListener gets enterUnary before its children are walked and
 * exitUnary after them, and other listeners get nothing here. Visitors use the inherited accept,
 * which visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class UnaryNode extends ParserRuleContext {
  public UnaryNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 164; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterUnary(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitUnary(this);
  }
}
