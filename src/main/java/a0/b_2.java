/*
 * Holds one int value that is fixed once the constructor sets it.
 */
package a0;

public final class b_2 {
   public final int value;

   public b_2(int value) {
      this.value = value;
   }
}
