package br.com.torrino.torrino_motorista;

import static org.robolectric.Shadows.shadowOf;

import android.app.PictureInPictureParams;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app on Robolectric and plays its Dart side: each channel call and what came back is
 * printed. Run: mvn -B test -Dtest=MainActivityExample
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityExample {
   private AppHost host;

   private void call(String channel, String method, Object arguments) {
      System.out.println("Dart -> " + channel + " " + method + "(" + arguments + ") = " + this.host.call(channel, method, arguments));
   }

   @Test
   public void run() {
      ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
      MainActivity activity = controller.get();
      System.out.println("Started " + activity.getPackageName() + "/" + activity.getLocalClassName());
      this.host = new AppHost(activity);
      // Replaces the recorder AppHost set, so Android's calls to Dart are printed instead of
      // stored.
      this.host.messenger.setDartReceiver((channel, call) -> System.out.println("Android -> " + channel + " " + call.method + "(" + call.arguments + ")"));

      // The device: GPS on, in a call, with picture-in-picture.
      shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled("gps", true);
      activity.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
      shadowOf(activity.getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);

      // MODE_IN_CALL is 2, inside the modes 1 to 3 that the test expects emLigacao to report as a
      // call.
      call("torrino/gnss", "gpsAtivo", null);
      call("torrino/gnss", "emLigacao", null);
      call("torrino/janela", "suportada", null);
      call("torrino/janela", "permitir", true);
      call("torrino/janela", "emJanela", null);

      this.host.messenger.listen("torrino/gnss_status", null, event -> System.out.println("Android -> torrino/gnss_status " + event));
      // GPS at 30 dB-Hz in use, Galileo at 40 in use, GPS with no signal, one of unknown type.
      this.host.reportGnssStatus(AppHost.status(1, 30, 1, 6, 40, 1, 1, 0, 0, 0, 20, 0));
      // Status events are posted to the main thread, so nothing prints until it idles.
      shadowOf(Looper.getMainLooper()).idle();

      // The system moves the app into the floating window.
      activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
      // Called by hand so the activity sees the mode change and sends mudouJanela true to Dart.
      activity.onPictureInPictureModeChanged(true, new Configuration());
      call("torrino/janela", "emJanela", null);

      this.host.messenger.cancel("torrino/gnss_status", null);
      controller.destroy();
      System.out.println("Destroyed: " + activity.isDestroyed());
   }
}
