package t3.utils.funcexpr;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Function rule context inside a FunctionExpression; the parser replaces it by FunctionNode or
 * ArrowNode.
 */
public class NodeBase extends ParserRuleContext {
  /**
   * Leaves parent null and invokingState at the runtime default of -1.
   */
  public NodeBase() { }
  @Override public int getRuleIndex() { return 1; }
}
