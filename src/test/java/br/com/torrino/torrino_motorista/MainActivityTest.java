/*
 * Checks MainActivity's platform channels on Robolectric by playing their Dart side through
 * AppHost. Each test gets a newly set-up activity and host from launch, and destroy puts SDK_INT
 * back and destroys the activity unless the test has already done so. Method calls on torrino/gnss
 * and torrino/janela return their answers straight away. Satellite status goes from the simulated
 * location service through the torrino-gnss-status thread and reaches an event sink only once the
 * main looper is idled. Several tests change SDK_INT or system features partway through, so the
 * order of their steps decides what each call must answer.
 */
package br.com.torrino.torrino_motorista;

import static br.com.torrino.torrino_motorista.AppHost.NOT_IMPLEMENTED;
import static br.com.torrino.torrino_motorista.AppHost.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PictureInPictureParams;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
   private static final String GNSS = "torrino/gnss";
   private static final String STATUS = "torrino/gnss_status";
   private static final String WINDOW = "torrino/janela";

   private ActivityController<MainActivity> controller;
   private MainActivity activity;
   private AppHost host;

   @Before
   public void launch() {
      // setup runs the activity through creation, so the channels are already registered when
      // AppHost is built.
      this.controller = Robolectric.buildActivity(MainActivity.class).setup();
      this.activity = this.controller.get();
      this.host = new AppHost(this.activity);
   }

   @After
   public void destroy() {
      // SDK_INT is a static field shared by every test in the JVM, so a test that lowered it to 25
      // or 30 would otherwise pass that level on to the next test.
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
      // The check skips destroying a second time when the test has already destroyed the activity
      // itself.
      if (!this.activity.isDestroyed()) this.controller.destroy();
   }

   private void setPictureInPictureFeature(boolean present) {
      shadowOf(this.activity.getPackageManager()).setSystemFeature("android.software.picture_in_picture", present);
   }

   private static Set<Thread> satelliteThreads() {
      // Matches threads by name alone, so a thread left from an earlier test also counts; callers
      // compare against a snapshot instead of expecting an empty set.
      return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().equals("torrino-gnss-status")).collect(Collectors.toSet());
   }

   @Test
   public void gpsAtivoAnswersWhetherTheGpsProviderIsOn() {
      LocationManager locationManager = this.activity.getSystemService(LocationManager.class);
      shadowOf(locationManager).setProviderEnabled("gps", true);
      assertEquals(true, this.host.call(GNSS, "gpsAtivo", null));
      shadowOf(locationManager).setProviderEnabled("gps", false);
      assertEquals(false, this.host.call(GNSS, "gpsAtivo", null));
   }

   @Test
   public void emLigacaoIsTrueOnlyForCallModesAndOtherMethodsAreNotImplemented() {
      AudioManager audioManager = this.activity.getSystemService(AudioManager.class);
      // Modes 0 to 4 are normal, ringtone, in call, in communication and call screening, so only
      // 1, 2 and 3 must answer true and both 0 and 4 must answer false.
      for (int mode = 0; mode <= 4; mode++) {
         audioManager.setMode(mode);
         assertEquals("mode " + mode, mode >= 1 && mode <= 3, this.host.call(GNSS, "emLigacao", null));
      }
      // suportada belongs to the window channel, so the gnss channel must report it as not
      // implemented.
      assertEquals(NOT_IMPLEMENTED, this.host.call(GNSS, "suportada", null));
   }

   @Test
   public void suportadaNeedsTheFeatureAndApi26AndOtherMethodsAreNotImplemented() {
      setPictureInPictureFeature(false);
      assertEquals(false, this.host.call(WINDOW, "suportada", null));
      setPictureInPictureFeature(true);
      assertEquals(true, this.host.call(WINDOW, "suportada", null));
      // With the feature still present, dropping to API 25 alone must turn the answer to false.
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
      assertEquals(false, this.host.call(WINDOW, "suportada", null));
      assertEquals(NOT_IMPLEMENTED, this.host.call(WINDOW, "gpsAtivo", null));
   }

   @Test
   public void beforeApi31LeavingEntersTheWindowOnlyWhenAllowedAndSupported() {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
      setPictureInPictureFeature(true);
      // false, null and the string "true" all count as refusal, and permitir answers null in every
      // case.
      for (Object argument : new Object[] {false, null, "true"}) {
         assertEquals(null, this.host.call(WINDOW, "permitir", argument));
         this.activity.onUserLeaveHint();
         assertFalse(String.valueOf(argument), this.activity.isInPictureInPictureMode());
      }
      this.host.call(WINDOW, "permitir", true);
      // Permission is granted at this point, so this step shows that the missing feature on its
      // own keeps the activity out of the window.
      setPictureInPictureFeature(false);
      this.activity.onUserLeaveHint();
      assertFalse(this.activity.isInPictureInPictureMode());
      setPictureInPictureFeature(true);
      this.activity.onUserLeaveHint();
      assertTrue(this.activity.isInPictureInPictureMode());
   }

   @Test
   public void fromApi31LeavingLeavesTheWindowToTheSystem() {
      // SDK_INT is not lowered here, so even with the feature and permission, leaving must not
      // enter picture-in-picture.
      setPictureInPictureFeature(true);
      assertEquals(null, this.host.call(WINDOW, "permitir", true));
      this.activity.onUserLeaveHint();
      assertFalse(this.activity.isInPictureInPictureMode());
   }

   @Test
   public void emJanelaAndMudouJanelaFollowTheWindowMode() {
      assertEquals(false, this.host.call(WINDOW, "emJanela", null));
      this.activity.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
      this.activity.onPictureInPictureModeChanged(true, new Configuration());
      assertEquals(true, this.host.call(WINDOW, "emJanela", null));
      // The list holds exactly one entry, so mudouJanela is sent once, for the explicit
      // mode-change callback.
      assertEquals(List.of(WINDOW + " mudouJanela true"), this.host.toDart);
   }

   @Test
   public void satelliteStatusReachesTheSinkAsJson() {
      List<Object> events = new ArrayList<>();
      this.host.messenger.listen(STATUS, null, events::add);
      // Four satellites are GPS at 30 in use, Galileo at 40 in use, GPS at 0 and unknown type 0 at
      // 20. The expected cn0Medio of 30 is neither the mean of the two in use (35) nor the mean of
      // all four (22.5). It equals the mean of the three nonzero readings.
      this.host.reportGnssStatus(status(1, 30, 1, 6, 40, 1, 1, 0, 0, 0, 20, 0));
      this.host.reportGnssStatus(status(3, 0, 0));
      // Both reports are still waiting for the main thread, so nothing may reach the sink before
      // the main looper is idled.
      assertTrue(events.isEmpty());
      shadowOf(Looper.getMainLooper()).idle();
      // The comparison is on exact strings, so key order and number formatting are part of what is
      // checked.
      assertEquals(List.of(
            "{\"visiveis\":4,\"emUso\":2,\"cn0Medio\":30,\"porConstelacao\":{\"GPS\":2,\"Galileo\":1,\"Outra\":1}}",
            "{\"visiveis\":1,\"emUso\":0,\"cn0Medio\":0,\"porConstelacao\":{\"GLONASS\":1}}"), events);
   }

   @Test
   public void cancellingStopsTheStreamAndListeningAgainDropsTheEarlierCallbacksPosts() {
      List<Object> first = new ArrayList<>();
      List<Object> second = new ArrayList<>();
      this.host.messenger.listen(STATUS, null, first::add);
      // This report is still queued when the second listen replaces the sink, so it must never
      // reach first.
      this.host.reportGnssStatus(status(1, 30, 1));
      this.host.messenger.listen(STATUS, null, second::add);
      this.host.reportGnssStatus(status(5, 30, 1));
      shadowOf(Looper.getMainLooper()).idle();
      this.host.messenger.cancel(STATUS, null);
      this.host.reportGnssStatus(status(1, 30, 1));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(List.of(), first);
      assertEquals(1, second.size());
      // Type 5 is BeiDou, so the single entry shows that second got only the report made while it
      // was listening and nothing after the cancel.
      assertTrue(second.get(0).toString().contains("BeiDou"));
   }

   @Test
   public void cleaningUpTheEngineStopsTheStreamAndDetachesTheWindowChannel() {
      List<Object> events = new ArrayList<>();
      this.host.messenger.listen(STATUS, null, events::add);
      // Cleanup alone, with the activity still alive, must unhook both channels: later reports and
      // window changes reach nothing, and emJanela finds no handler.
      this.activity.cleanUpFlutterEngine(this.activity.getFlutterEngine());
      this.host.reportGnssStatus(status(1, 30, 1));
      shadowOf(Looper.getMainLooper()).idle();
      this.activity.onPictureInPictureModeChanged(true, new Configuration());
      assertTrue(events.isEmpty());
      assertTrue(this.host.toDart.isEmpty());
      assertEquals(NOT_IMPLEMENTED, this.host.call(WINDOW, "emJanela", null));
   }

   @Test
   public void destroyingQuitsTheSatelliteThreadOnlyIfItWasStarted() throws InterruptedException {
      Set<Thread> before = satelliteThreads();
      // Nothing has listened yet, so no satellite thread exists and the set of named threads must
      // stay the same.
      this.controller.destroy();
      assertEquals(before, satelliteThreads());

      launch();
      // Listening starts the satellite thread, so exactly one new thread must appear.
      this.host.messenger.listen(STATUS, null, event -> { });
      Set<Thread> started = satelliteThreads();
      started.removeAll(before);
      assertEquals(1, started.size());
      this.controller.destroy();
      Thread thread = started.iterator().next();
      // The thread ends some time after destroy asks it to quit, so join waits up to five seconds
      // before the check.
      thread.join(5000);
      assertFalse(thread.isAlive());
   }
}
