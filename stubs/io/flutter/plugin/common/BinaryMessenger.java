// Stand-in for the Flutter engine's messenger: routes platform channel calls by channel name
// between the Android handlers and the Dart side, in-process and without a codec.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();
    private BiConsumer<String, MethodCall> dartReceiver;

    void setHandler(String channel, Object handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    void sendToDart(String channel, MethodCall call) {
        if (dartReceiver != null) dartReceiver.accept(channel, call);
    }

    /** Dart side: receives what Android sends with MethodChannel.invokeMethod, by channel name. */
    public void setDartReceiver(BiConsumer<String, MethodCall> receiver) {
        dartReceiver = receiver;
    }

    /** Dart side: calls a method on a channel; with no handler there, it is not implemented. */
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        // Runs the handler at once on the calling thread, unlike Flutter, which delivers calls
        // asynchronously through the engine.
        if (handler instanceof MethodChannel.MethodCallHandler) ((MethodChannel.MethodCallHandler) handler).onMethodCall(call, result);
        else result.notImplemented();
    }

    /** Dart side: starts listening on an event channel. */
    public void listen(String channel, Object arguments, EventChannel.EventSink eventSink) {
        Object handler = handlers.get(channel);
        if (handler instanceof EventChannel.StreamHandler) ((EventChannel.StreamHandler) handler).onListen(arguments, eventSink);
    }

    /** Dart side: stops listening on an event channel. */
    public void cancel(String channel, Object arguments) {
        Object handler = handlers.get(channel);
        if (handler instanceof EventChannel.StreamHandler) ((EventChannel.StreamHandler) handler).onCancel(arguments);
    }
}
