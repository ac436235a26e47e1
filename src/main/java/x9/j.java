package x9;

import la.a_2;

/**
 * Lazy value: calls the initializer once, at the first getValue(), and returns that same value
 * ever after, from any thread.
 */
public final class j implements d_2 {
   private a_2 initializer;
   private Object value;

   public j(a_2 initializer) {
      this.initializer = initializer;
   }

   @Override
   public final synchronized Object getValue() {
      if (this.initializer != null) {
         this.value = this.initializer.c();
         this.initializer = null;
      }
      return this.value;
   }
}
