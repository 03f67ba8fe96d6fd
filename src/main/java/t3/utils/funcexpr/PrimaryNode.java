/*
 * EmptyContext subtype whose only behavior is reporting a fixed rule index.
 */
package t3.utils.funcexpr;

public class PrimaryNode extends EmptyContext {
  public PrimaryNode() { }
  @Override public int getRuleIndex() { return 2; }
}
