/*
 * Names the two sides of a split: left and right.
 */
package t3.utils.querytab;

enum SplitSide {
    LEFT,
    RIGHT
}
