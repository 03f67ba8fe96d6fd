/*
 * Parse-tree node that calls enterQualifiedName and exitQualifiedName on a RuleListener as a
 * walker passes it, and keeps only what ParserRuleContext stores.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class QualifiedNameNode extends ParserRuleContext {
  public QualifiedNameNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  /**
   * Constant, independent of the parent and invoking state given to the constructor.
   */
  @Override public int getRuleIndex() { return 134; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterQualifiedName(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitQualifiedName(this);
  }
}
