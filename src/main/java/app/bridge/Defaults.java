/*
 * Holds one interface constant, implicitly static and final, built from 19.
 */
package app.bridge;

public interface Defaults {
   a0.b_2 limit = new a0.b_2(19);
}
