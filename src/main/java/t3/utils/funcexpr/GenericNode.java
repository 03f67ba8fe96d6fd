/*
 * Listener-only node: a RuleListener gets enterGeneric and exitGeneric during a walk, and visitors
 * use the inherited accept, which visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class GenericNode extends ParserRuleContext {
  public GenericNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * ANTLR reads this index to find the rule's name, for example in toStringTree.
   */
  @Override public int getRuleIndex() { return 80; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterGeneric(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitGeneric(this);
  }
}
