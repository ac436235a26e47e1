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
      // Kind 0 serves the GNSS method channel, and any other kind serves the window channel.
      switch(this.kind) {
      case 0:
         MainActivity.configureFlutterEngine$lambda$0(this.activity, call, result);
         break;
      default:
         MainActivity.configureFlutterEngine$lambda$1$0(this.activity, call, result);
      }

   }
}
