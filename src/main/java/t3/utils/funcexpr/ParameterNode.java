/*
 * Node for a single formal parameter that exposes its target through getParam. Like its siblings,
 * it dispatches to RuleListener hooks during walks and to visitParameterNode for a RuleVisitor.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * One formal parameter with an optional default value.
 */
public class ParameterNode extends ParserRuleContext {
  /**
   * Returns the first AssignTargetNode child, or null when there is none; any later
   * AssignTargetNode children are ignored.
   */
  public AssignTargetNode getParam() {
    return getRuleContext(AssignTargetNode.class,0);
  }
  public ParameterNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 125; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterParameter(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitParameter(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitParameterNode(this);
    else return visitor.visitChildren(this);
  }
}
