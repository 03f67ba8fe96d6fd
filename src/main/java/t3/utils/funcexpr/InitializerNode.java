/*
 * Listener-only node: during a walk it calls enterInitializer and exitInitializer on a
 * RuleListener; visitors use the inherited accept, which visits the children.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class InitializerNode extends ParserRuleContext {
  public InitializerNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * ANTLR looks up the rule's name through this index.
   */
  @Override public int getRuleIndex() { return 94; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterInitializer(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitInitializer(this);
  }
}
