/*
 * Marker interface that the expression node classes implement; it declares no methods.
 */
package t3.veltavio.expression;

public interface Expression {

}
