package br.com.torrino.torrino_motorista;

import static org.robolectric.Shadows.shadowOf;

import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the host around MainActivity for the tests and the example: the app's Dart side over the
 * stand-in engine's messenger, and the device's satellite status.
 */
final class AppHost {
   static final String NOT_IMPLEMENTED = "notImplemented";

   final MainActivity activity;
   final BinaryMessenger messenger;
   /** What Android sent to Dart, as "channel method argument". */
   final List<String> toDart = new ArrayList<>();

   AppHost(MainActivity activity) {
      this.activity = activity;
      this.messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
      // Records every call Android sends to Dart; a later setDartReceiver replaces this recorder.
      this.messenger.setDartReceiver((channel, call) -> this.toDart.add(channel + " " + call.method + " " + call.arguments));
   }

   /** Dart calls a method and gets its answer back, or NOT_IMPLEMENTED. */
   Object call(String channel, String method, Object arguments) {
      // Read right after invokeMethod returns, so a handler that answers later or never leaves "no
      // answer".
      Object[] answer = {"no answer"};
      this.messenger.invokeMethod(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
         @Override
         public void success(Object result) {
            answer[0] = result;
         }

         @Override
         public void notImplemented() {
            answer[0] = NOT_IMPLEMENTED;
         }
      });
      return answer[0];
   }

   /** The device reports a status and the satellite thread handles it; its posts wait on the main thread. */
   void reportGnssStatus(GnssStatus status) {
      shadowOf(this.activity.getSystemService(LocationManager.class)).simulateGnssStatus(status);
      for (Looper looper : ShadowLooper.getAllLoopers()) {
         // Idles only the live satellite thread, found by name, so its callback runs now and its
         // main-thread posts stay queued.
         if (looper.getThread().getName().equals("torrino-gnss-status") && looper.getThread().isAlive()) shadowOf(looper).idle();
      }
   }

   /**
    * Takes triples of type, C/N0 and used flag (1 means in use). Satellite ids are 1, 4, 7 and so
    * on. A length that is not a multiple of three throws.
    */
   static GnssStatus status(int... typeCn0AndUse) {
      GnssStatus.Builder builder = new GnssStatus.Builder();
      for (int i = 0; i < typeCn0AndUse.length; i += 3) {
         builder.addSatellite(typeCn0AndUse[i], i + 1, typeCn0AndUse[i + 1], 45f, 90f, true, true, typeCn0AndUse[i + 2] == 1, false, 0f, false, 0f);
      }
      return builder.build();
   }
}
