package t3.utils.support.funcexpr.parser;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Root node of a parsed JavaScript expression; the JavaScript parser's expression contexts derive
 * from it.
 */
public class ExpressionNode extends ParserRuleContext {
  /**
   * Builds a node with no parent, as ParserRuleContext's no-argument constructor does.
   */
  public ExpressionNode() { }
}
