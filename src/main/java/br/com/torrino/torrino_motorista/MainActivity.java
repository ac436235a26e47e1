/*
 * Bridges Flutter and Android through two method channels and one event channel, all registered in
 * configureFlutterEngine. Calls on the GNSS and window channels go through CallDispatcher to
 * handleGnssCall and handleWindowCall. The satellite event channel registers a
 * SatelliteStatusCallback on a dedicated HandlerThread when Dart listens, and unregisters it on
 * cancel, cleanup or destroy. The GNSS thread and a main-looper Handler are created lazily through
 * LazyFactory. The picture-in-picture flag that Dart sets feeds both the params builder and the
 * manual entry in onUserLeaveHint.
 */
package br.com.torrino.torrino_motorista;

import android.app.PictureInPictureParams;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Rational;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Ponte Flutter -> Android.
 *
 * GPS: canal.invokeMethod("gpsAtivo") -> bool
 *      canal.invokeMethod("emLigacao") -> bool
 *
 * Janela flutuante: canal.invokeMethod("suportada") -> bool
 *                   canal.invokeMethod("emJanela") -> bool
 *                   canal.invokeMethod("permitir", bool); Android -> Dart: "mudouJanela", bool
 *
 * Satelites: EventChannel "torrino/gnss_status". Emite uma String JSON por estado.
 */
public final class MainActivity extends FlutterFragmentActivity {

    /**
     * Channels pair by name, so these strings must match the names the Dart side opens.
     */
    private final String canalMetodosGnss = "torrino/gnss";
    private final String canalStatusGnss  = "torrino/gnss_status";

    private final String canalJanela = "torrino/janela";

    /**
     * Null before configureFlutterEngine and after cleanup, which is why every use checks it
     * first.
     */
    private MethodChannel canalDaJanela = null;

    // Definida pelo Dart via "permitir"; no Android 12+ tambem liga a entrada automatica na janela.
    private boolean janelaFlutuantePermitida = false;

    /**
     * Stays null if the system service is not a LocationManager; every GNSS path checks this and
     * does nothing or reports false.
     */
    private LocationManager locationManager = null;
    /**
     * Holds the currently registered callback or null; SatelliteStatusCallback reads it to decide
     * whether a status is still wanted.
     */
    GnssStatus.Callback callbackGnss = null;

    /**
     * The first getValue on threadGnss creates and starts the thread; principal yields a
     * main-looper Handler.
     */
    private final Lazy<Object> threadGnss = LazyKt.lazy(new LazyFactory(this, 0));
    private final Lazy<Object> principal = LazyKt.lazy(new LazyFactory(this, 1));
    /**
     * Set by createGnssThread, so onDestroy can skip forcing the Lazy, which would otherwise
     * create a thread only to quit it.
     */
    private boolean threadIniciada = false;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Throws NullPointerException at once if the engine is null.
        flutterEngine.getClass();
        super.configureFlutterEngine(flutterEngine);

        // "location" is the location service key; any other result type leaves the manager null.
        Object location = getSystemService("location");
        this.locationManager = location instanceof LocationManager ? (LocationManager) location : null;

        // Kind 0 dispatches to handleGnssCall; this channel is not stored.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.canalMetodosGnss).setMethodCallHandler(new CallDispatcher(this, 0));
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.canalJanela);
        methodChannel.setMethodCallHandler(new CallDispatcher(this, 1));
        // Kept so picture-in-picture changes can be pushed back to Dart.
        this.canalDaJanela = methodChannel;
        // Dart listening starts satellite updates and cancelling stops them, so the GNSS callback
        // exists only while there is a listener.
        new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.canalStatusGnss).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object obj, EventChannel.EventSink eventSink) {
                eventSink.getClass();
                MainActivity.this.iniciarEscutaDeSatelites(eventSink);
            }

            @Override
            public void onCancel(Object obj) {
                MainActivity.this.pararEscutaDeSatelites();
            }
        });
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.getClass();
        // Unregisters before the engine goes away, and clearing the handler and field stops
        // further "mudouJanela" messages.
        pararEscutaDeSatelites();
        MethodChannel methodChannel = this.canalDaJanela;
        if (methodChannel != null) methodChannel.setMethodCallHandler(null);
        this.canalDaJanela = null;
        super.cleanUpFlutterEngine(flutterEngine);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean entrando, Configuration configuration) {
        configuration.getClass();
        super.onPictureInPictureModeChanged(entrando, configuration);
        MethodChannel methodChannel = this.canalDaJanela;
        // Skipped when the channel was already cleared by cleanUpFlutterEngine.
        if (methodChannel != null) methodChannel.invokeMethod("mudouJanela", Boolean.valueOf(entrando));
    }

    // Antes do Android 12 a entrada na janela e feita aqui, manualmente.
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // All three must hold: Dart allowed it, the device supports it, and the SDK is below 31,
        // where auto-enter from parametrosDaJanela is used instead.
        if (!this.janelaFlutuantePermitida || !janelaFlutuanteSuportada() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return;
        // Any failure while entering the window is swallowed, so leaving the app never throws from
        // here.
        try {
            PictureInPictureParams parametrosDaJanela = parametrosDaJanela();
            if (parametrosDaJanela != null) enterPictureInPictureMode(parametrosDaJanela);
        } catch (Exception unused) {
        }
    }

    private boolean janelaFlutuanteSuportada() {
        // The params API needs API 26, and the device must also declare the picture-in-picture
        // feature.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    private PictureInPictureParams parametrosDaJanela() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;
        // A 3:4 ratio gives a portrait window, three wide by four tall.
        PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder().setAspectRatio(new Rational(3, 4));
        // Auto-enter and seamless resize exist only from API 31; auto-enter follows the flag, so
        // revoking permission also turns off automatic entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean permitida = this.janelaFlutuantePermitida;
            builder.setAutoEnterEnabled(permitida);
            builder.setSeamlessResizeEnabled(false);
        }
        return builder.build();
    }

    private void atualizarParametrosDaJanela() {
        // Unsupported devices skip the call, and setPictureInPictureParams failures are ignored.
        if (!janelaFlutuanteSuportada()) return;
        try {
            PictureInPictureParams parametrosDaJanela = parametrosDaJanela();
            if (parametrosDaJanela != null) setPictureInPictureParams(parametrosDaJanela);
        } catch (Exception unused) {
        }
    }

    /**
     * Forces the Lazy on first use; SatelliteStatusCallback posts its results through this
     * main-thread handler.
     */
    final Handler getPrincipal() {
        return (Handler) this.principal.getValue();
    }

    private final HandlerThread getThreadGnss() {
        return (HandlerThread) this.threadGnss.getValue();
    }

    /**
     * Maps GnssStatus constellation constants (GPS is 1 through IRNSS at 7) to display names;
     * unknown (0) and any newer value both become "Outra".
     */
    final String nomeDaConstelacao(int constellationType) {
        switch (constellationType) {
            case 1:
                return "GPS";
            case 2:
                return "SBAS";
            case 3:
                return "GLONASS";
            case 4:
                return "QZSS";
            case 5:
                return "BeiDou";
            case 6:
                return "Galileo";
            case 7:
                return "IRNSS";
            default:
                return "Outra";
        }
    }

    private void iniciarEscutaDeSatelites(EventChannel.EventSink eventSink) {
        // Without a LocationManager the stream stays silent, and Dart receives no events.
        if (this.locationManager == null) return;
        // Drops any earlier callback first so only one stays registered; because callbackGnss is
        // then replaced, late results from the old callback fail the identity check.
        pararEscutaDeSatelites();
        SatelliteStatusCallback satelliteStatusCallback = new SatelliteStatusCallback(this, eventSink);
        this.callbackGnss = satelliteStatusCallback;
        // Status callbacks run on the GNSS thread's looper, not the main thread; this first call
        // also creates and starts that thread.
        this.locationManager.registerGnssStatusCallback(satelliteStatusCallback, new Handler(getThreadGnss().getLooper()));
    }

    /**
     * Does nothing when there is no manager or no callback, so repeated calls from cancel, cleanup
     * and destroy are harmless.
     */
    private void pararEscutaDeSatelites() {
        LocationManager locationManager = this.locationManager;
        if (locationManager == null) return;
        GnssStatus.Callback callback = this.callbackGnss;
        if (callback == null) return;
        locationManager.unregisterGnssStatusCallback(callback);
        this.callbackGnss = null;
    }

    @Override
    public void onDestroy() {
        pararEscutaDeSatelites();
        // quitSafely lets messages already queued on the GNSS looper finish before the thread
        // ends.
        if (this.threadIniciada) getThreadGnss().quitSafely();
        super.onDestroy();
    }

    static void handleGnssCall(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result result) {
        methodCall.getClass();
        result.getClass();
        String str = methodCall.method;
        if (Intrinsics.areEqual(str, "gpsAtivo")) {
            LocationManager locationManager = mainActivity.locationManager;
            // "gps" is the GPS provider name; a missing manager answers false.
            result.success(locationManager != null ? locationManager.isProviderEnabled("gps") : false);
        } else if (Intrinsics.areEqual(str, "emLigacao")) {
            Object systemService = mainActivity.getSystemService("audio");
            AudioManager audioManager = systemService instanceof AudioManager ? (AudioManager) systemService : null;
            // A missing AudioManager falls back to mode 0 (normal), which answers false.
            int mode = audioManager != null ? audioManager.getMode() : 0;
            // Ringing also counts as being in a call, along with active calls and VoIP-style
            // communication.
            result.success(mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_RINGTONE);
        } else {
            result.notImplemented();
        }
    }

    static void handleWindowCall(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result result) {
        methodCall.getClass();
        result.getClass();
        String str = methodCall.method;
        if (str != null) {
            // Matches by hashCode first, then confirms with equals, so another string with the
            // same hash still reaches notImplemented.
            int hashCode = str.hashCode();
            if (hashCode != -45620261) {
                if (hashCode != 95354347) {
                    if (hashCode == 437450372 && str.equals("permitir")) {
                        // Any argument other than Boolean.TRUE, including null or a non-boolean,
                        // turns the permission off.
                        mainActivity.janelaFlutuantePermitida = Intrinsics.areEqual(methodCall.arguments, Boolean.TRUE);
                        // Pushes fresh params at once, so on API 31+ auto-enter follows the new
                        // flag without waiting for another event.
                        mainActivity.atualizarParametrosDaJanela();
                        result.success(null);
                        return;
                    }
                } else if (str.equals("emJanela")) {
                    result.success(mainActivity.isInPictureInPictureMode());
                    return;
                }
            } else if (str.equals("suportada")) {
                result.success(mainActivity.janelaFlutuanteSuportada());
                return;
            }
        }
        // A null method name or any unknown name ends here.
        result.notImplemented();
    }

    static HandlerThread createGnssThread(MainActivity mainActivity) {
        // Marked before the thread exists so onDestroy knows there is something to quit.
        mainActivity.threadIniciada = true;
        HandlerThread handlerThread = new HandlerThread("torrino-gnss-status");
        handlerThread.start();
        return handlerThread;
    }

    static Handler createMainHandler(MainActivity mainActivity) {
        // Channel replies and events must go out on the main thread, so the GNSS thread posts to
        // this handler.
        return new Handler(mainActivity.getMainLooper());
    }
}
