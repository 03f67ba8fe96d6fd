/*
 * Parse-tree node, rule index 149, that supports both traversal styles: a RuleListener gets
 * enterSuffix and exitSuffix, a RuleVisitor gets visitSuffixNode.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class SuffixNode extends ParserRuleContext {
  public SuffixNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 149; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // A walker calls this before the children and exitRule after them, so exitSuffix sees the
    // whole subtree.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterSuffix(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitSuffix(this);
  }
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Other visitors get visitChildren.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitSuffixNode(this);
    else return visitor.visitChildren(this);
  }
}
