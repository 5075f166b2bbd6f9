package broadcast;

import android.os.Bundle;

import java.util.Map;

/**
 * Receives what IntentParser read from each broadcast on MultiReceiver's default route.
 */
public abstract class ReceiverCallback {
    // The extras to read from each broadcast.
    public final String[] options;
    // The values to use where a broadcast lacks one of the options.
    public final Bundle extras;

    /**
     * The array and bundle are kept as given, not copied.
     */
    protected ReceiverCallback(String[] options, Bundle extras) {
        this.options = options;
        this.extras = extras;
    }

    /**
     * Keys follow the order of options; an option found nowhere is absent.
     */
    public abstract void onResult(Map<String, Object> result);
}
