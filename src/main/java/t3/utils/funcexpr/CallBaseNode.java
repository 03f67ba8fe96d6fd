/*
 * Empty-context node pinned to one rule index, with no listener or visitor hooks.
 */
package t3.utils.funcexpr;

public class CallBaseNode extends EmptyContext {
  public CallBaseNode() { }
  @Override public int getRuleIndex() { return 4; }
}
