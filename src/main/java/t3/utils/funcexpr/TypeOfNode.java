/*
 * An ANTLR parse-tree node. A RuleListener gets enterTypeOf before its children are walked and
 * exitTypeOf after them, and other listeners get nothing here. Visitors use the inherited accept,
 * which visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class TypeOfNode extends ParserRuleContext {
  public TypeOfNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 162; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterTypeOf(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitTypeOf(this);
  }
}
