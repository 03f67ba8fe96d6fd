/*
 * A parse-tree node for the annotation rule: only a RuleListener gets enterAnnotation and
 * exitAnnotation, and other listeners get no callback.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Visitors reach only its children, through the inherited accept.
 */
public class AnnotationNode extends ParserRuleContext {
  public AnnotationNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 8; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterAnnotation(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitAnnotation(this);
  }
}
