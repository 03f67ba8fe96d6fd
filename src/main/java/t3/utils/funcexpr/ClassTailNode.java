/*
 * Parse-tree node that routes a RuleVisitor to visitClassTailNode. Other visitors take the generic
 * child walk, and listeners are not notified.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ClassTailNode extends ParserRuleContext {
  public ClassTailNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Rule index identifying this node to the runtime.
   */
  @Override public int getRuleIndex() { return 44; }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitClassTailNode(this);
    else return visitor.visitChildren(this);
  }
}
