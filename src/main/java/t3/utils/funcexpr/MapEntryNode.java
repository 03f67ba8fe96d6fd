/*
 * Parse tree node that signals enterMapEntry and exitMapEntry to a RuleListener during a walk;
 * visiting uses the inherited accept.
 */
package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public class MapEntryNode extends ParserRuleContext {
  public MapEntryNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 108; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    // ParseTreeWalker calls this before it walks the children; other listener types are skipped.
    if ( listener instanceof RuleListener ) ((RuleListener)listener).enterMapEntry(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof RuleListener ) ((RuleListener)listener).exitMapEntry(this);
  }
}
