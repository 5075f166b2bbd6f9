package de.lanrevex.tv;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.CordovaPlugin;

/** A Cordova plugin that keeps each message that the plugin manager hands it. */
public final class MessagePlugin extends CordovaPlugin {
    /**
     * Copy-on-write, so a test can read the list while messages arrive on another thread.
     */
    public final List<String> messages = new CopyOnWriteArrayList<>();

    @Override
    public Object onMessage(String id, Object data) {
        // Example: id "telephone" and data "ringing" are kept as "telephone ringing".
        messages.add(id + " " + data);
        return null;
    }
}
