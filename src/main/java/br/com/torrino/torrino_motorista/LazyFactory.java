/*
 * Serves as the initializer for a Kotlin Lazy in MainActivity. Kind 0 builds and starts the GNSS
 * HandlerThread, and any other kind builds a main-looper Handler; the Lazy runs it on first
 * getValue and then keeps the result.
 */
package br.com.torrino.torrino_motorista;

public final class LazyFactory implements kotlin.jvm.functions.Function0<Object> {
   public final int kind;
   public final MainActivity activity;

   public LazyFactory(MainActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      Object value;
      switch(this.kind) {
      case 0:
         value = MainActivity.createGnssThread(this.activity);
         break;
      default:
         value = MainActivity.createMainHandler(this.activity);
      }
      return value;
   }
}
