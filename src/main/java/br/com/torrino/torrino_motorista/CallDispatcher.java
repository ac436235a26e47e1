/*
 * Routes Flutter method-channel calls into MainActivity's static handlers, choosing by the kind
 * fixed at construction. Kind 0 goes to the GNSS handler, and every other value goes to the window
 * handler.
 */
package br.com.torrino.torrino_motorista;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class CallDispatcher implements MethodChannel.MethodCallHandler {
   public final int kind;
   public final MainActivity activity;

   public CallDispatcher(MainActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
      switch(this.kind) {
      case 0:
         MainActivity.handleGnssCall(this.activity, call, result);
         break;
      // Any non-zero kind lands here, not only 1.
      default:
         MainActivity.handleWindowCall(this.activity, call, result);
      }

   }
}
