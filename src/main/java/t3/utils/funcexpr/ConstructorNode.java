/*
 * Parse-tree node that notifies a RuleListener through enterConstructor and exitConstructor.
 * Visitors use the inherited accept and visit its children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class ConstructorNode extends ParserRuleContext {
  public ConstructorNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 51; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners that are not a RuleListener are skipped.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterConstructor(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitConstructor(this);
  }
}
