/*
 * Parse tree node with both hooks. A RuleListener walk calls enterProgram and exitProgram around
 * its children, and a RuleVisitor is routed to visitProgramNode.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ProgramNode extends ParserRuleContext {
  public ProgramNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 129; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterProgram(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitProgram(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // The instanceof test guards the cast, but its type argument is unchecked; other visitors fall
    // back to visitChildren.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitProgramNode(this);
    else return visitor.visitChildren(this);
  }
}
