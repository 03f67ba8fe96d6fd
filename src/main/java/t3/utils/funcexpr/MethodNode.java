/*
 * Parse tree node that tells a RuleListener, through enterMethod and exitMethod, when a walk
 * passes through it.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class MethodNode extends ParserRuleContext {
  public MethodNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Fixed rule index; ANTLR's tree printing uses it to index the recognizer's rule names.
   */
  @Override public int getRuleIndex() { return 113; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterMethod(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitMethod(this);
  }
}
