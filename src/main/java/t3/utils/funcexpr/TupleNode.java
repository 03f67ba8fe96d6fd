/*
 * An ANTLR parse-tree node. A RuleListener gets enterTuple before its children are walked and
 * exitTuple after them, and other listeners get nothing here. Visitors use the inherited accept,
 * which only visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class TupleNode extends ParserRuleContext {
  public TupleNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 159; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterTuple(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitTuple(this);
  }
}
