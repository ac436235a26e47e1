/*
 * Captures an activity, a status callback, an event sink and a status string at construction and,
 * when run with kind 1, passes all four to SatelliteStatusCallback.deliverStatus. Any other kind
 * makes run do nothing, so each new action needs its own case.
 */
package br.com.torrino.torrino_motorista;

import io.flutter.plugin.common.EventChannel;

/**
 * Runnable posted to the main thread; kind 1 delivers a satellite status.
 */
public final class MainThreadTask implements Runnable {
   public final int kind;
   public final MainActivity activity;
   public final SatelliteStatusCallback callback;
   public final EventChannel.EventSink eventSink;
   public final String status;

   public MainThreadTask(MainActivity activity, SatelliteStatusCallback callback, EventChannel.EventSink eventSink, String status, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.callback = callback;
      this.eventSink = eventSink;
      this.status = status;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 1:
         SatelliteStatusCallback.deliverStatus(this.activity, this.callback, this.eventSink, this.status);
         break;
      }
   }
}
