/*
 * Declares a single-method contract that turns one value into any Object.
 */
package app.bridge;

public interface Transformer {
   Object transform(dc.b_2 value);
}
