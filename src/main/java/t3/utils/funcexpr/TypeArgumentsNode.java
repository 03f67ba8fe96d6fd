/*
 * An ANTLR parse-tree node. A RuleListener gets enterTypeArguments before its children are walked
 * and exitTypeArguments after them, and other listeners get nothing here. Visitors use the
 * inherited accept, which visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class TypeArgumentsNode extends ParserRuleContext {
  public TypeArgumentsNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 160; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterTypeArguments(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitTypeArguments(this);
  }
}
