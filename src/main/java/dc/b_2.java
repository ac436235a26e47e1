/*
 * Declares an empty final class that has no fields or methods.
 */
package dc;

public final class b_2 {
}
