/*
 * Parse tree node with visitor support only: a RuleVisitor gets visitParameterDefaultNode and
 * other visitors get visitChildren.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ParameterDefaultNode extends ParserRuleContext {
  public ParameterDefaultNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Fixed index that ANTLR uses to map this context to its rule name.
   */
  @Override public int getRuleIndex() { return 123; }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitParameterDefaultNode(this);
    else return visitor.visitChildren(this);
  }
}
