/*
 * Tests whether a given item, of any type, matches.
 */
package t3.utils.connman;

public interface ItemMatcher
{
    abstract boolean matches( Object item );
}
