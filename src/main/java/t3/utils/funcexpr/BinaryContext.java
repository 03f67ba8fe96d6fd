/*
 * Models a node with rule index 77 made of a NameNode on the left and an OperandTailNode on the
 * right. It hands enter, exit and visit callbacks to the binary hooks of RuleListener and
 * RuleVisitor.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BinaryContext extends ParserRuleContext {
  /**
   * Each getter returns the first child of its type or null when none exists, so callers check for
   * null before using either side.
   */
  public NameNode getLeft() {
    return getRuleContext(NameNode.class,0);
  }
  public OperandTailNode getRight() {
    return getRuleContext(OperandTailNode.class,0);
  }
  public BinaryContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 77; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterBinary(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitBinary(this);
  }
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    // A visitor that is not a RuleVisitor falls back to visitChildren, so its own methods still
    // see the children.
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor)visitor).visitBinaryContext(this);
    else return visitor.visitChildren(this);
  }
}
