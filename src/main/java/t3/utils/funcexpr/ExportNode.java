/*
 * Parse-tree node wired to both traversal styles: enter and exit callbacks for a RuleListener
 * during a walk, and visitExportNode for a RuleVisitor. Any other listener or visitor gets the
 * generic behaviour.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ExportNode extends ParserRuleContext {
  /**
   * Links the node to its parent context and records the invoking ATN state.
   */
  public ExportNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 68; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterExport(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitExport(this);
  }
  /**
   * Returns whatever visitExportNode yields; other visitors return the aggregate of visitChildren.
   */
  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof RuleVisitor ) return ((RuleVisitor<? extends T>)visitor).visitExportNode(this);
    else return visitor.visitChildren(this);
  }
}
