package t3.utils.funcexpr;

import t3.utils.support.funcexpr.parser.ExpressionNode;

/**
 * Expression rule context; the parser replaces it by the labelled alternative that was parsed
 * (NameNode, CallContext, FunctionExpression ...), which takes its place through copyFrom.
 */
public class ContextBase extends ExpressionNode {
  public ContextBase() { }
  /**
   * Every labelled alternative built through copyFrom inherits this index, since none of them
   * overrides it.
   */
  @Override public int getRuleIndex() { return 0; }
}
