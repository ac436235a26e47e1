/*
 * Receives GNSS status updates on the GNSS thread and sums them up into a JSON string, then posts
 * a MainThreadTask carrying it to the activity's main handler. Each update counts satellites per
 * constellation and how many are used in the fix, and averages the carrier-to-noise density over
 * satellites with a positive reading. deliverStatus forwards a status to the sink only while this
 * object is still the activity's registered callback.
 */
package br.com.torrino.torrino_motorista;

import android.location.GnssStatus;

import io.flutter.plugin.common.EventChannel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SatelliteStatusCallback extends GnssStatus.Callback {
   final EventChannel.EventSink eventos;
   final MainActivity activity;

   public SatelliteStatusCallback(MainActivity activity, EventChannel.EventSink eventSink) {
      super();
      this.activity = activity;
      this.eventos = eventSink;
   }

   public static void deliverStatus(MainActivity activity, SatelliteStatusCallback callback, EventChannel.EventSink eventSink, String status) {
      deliverIfCurrent(activity, callback, eventSink, status);
   }

   // So entrega se este callback ainda for o registrado na atividade.
   private static void deliverIfCurrent(MainActivity activity, SatelliteStatusCallback callback, EventChannel.EventSink eventSink, String status) {
      // Compares by reference, so once the activity's field is cleared or replaced by a newer
      // callback, statuses from this instance are dropped.
      if (activity.callbackGnss == callback) {
         eventSink.success(status);
      }
   }

   @Override
   public void onSatelliteStatusChanged(GnssStatus gnssStatus) {
      try {
         gnssStatus.getClass();
         // One count per constellation name, created the first time that name appears.
         LinkedHashMap<String, Integer> linkedHashMap = new LinkedHashMap<>();
         int satelliteCount = gnssStatus.getSatelliteCount();
         int usedCount = 0;
         double cn0Sum = 0.0d;
         int withSignal = 0;
         for (int i = 0; i < satelliteCount; i++) {
            String nomeDaConstelacao = this.activity.nomeDaConstelacao(gnssStatus.getConstellationType(i));
            Integer num = linkedHashMap.get(nomeDaConstelacao);
            // An absent name starts from 0, so the first satellite of a constellation stores 1.
            linkedHashMap.put(nomeDaConstelacao, Integer.valueOf((num != null ? num.intValue() : 0) + 1));
            if (gnssStatus.usedInFix(i)) usedCount++;
            float cn0DbHz = gnssStatus.getCn0DbHz(i);
            // Readings of zero or below are left out of the mean: with 30, 40 and 0 dB-Hz,
            // withSignal is 2 and the mean is 35.
            if (cn0DbHz > 0.0f) {
               withSignal++;
               cn0Sum += cn0DbHz;
            }
         }
         JSONObject jSONObject = new JSONObject();
         for (Map.Entry<String, Integer> entry : linkedHashMap.entrySet()) {
            jSONObject.put(entry.getKey(), entry.getValue().intValue());
         }
         JSONObject jSONObject2 = new JSONObject();
         jSONObject2.put("visiveis", gnssStatus.getSatelliteCount());
         jSONObject2.put("emUso", usedCount);
         // With no positive reading it reports 0.0 instead of dividing by zero.
         jSONObject2.put("cn0Medio", withSignal > 0 ? cn0Sum / withSignal : 0.0d);
         jSONObject2.put("porConstelacao", jSONObject);
         String jSONObject3 = jSONObject2.toString();
         jSONObject3.getClass();
         // The sink is used on the main thread, so the JSON travels there through the main
         // handler.
         this.activity.getPrincipal().post(new MainThreadTask(this.activity, this, this.eventos, jSONObject3, 1));
      } catch (JSONException e) {
         // JSONException is checked and the override cannot declare it, so it is rethrown
         // unchecked.
         throw sneakyThrow(e);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
