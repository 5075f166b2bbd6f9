package broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the extras that a receiver asks for from a broadcast.
 */
public final class IntentParser {

    private IntentParser() {
    }

    /**
     * Returns, in the order of options, each option's value from the intent, or from extras where
     * the intent lacks it. An option found in neither is left out.
     */
    public static Map<String, Object> parse(Context context, Intent intent, String[] options, Bundle extras) {
        Bundle sent = intent.getExtras();
        Map<String, Object> result = new LinkedHashMap<>();
        for (String option : options) {
            // An option the intent carries, even with a null value, wins over extras. Example:
            // intent channel=7, extras volume=5 gives {channel=7, volume=5}.
            Bundle from = sent != null && sent.containsKey(option) ? sent : extras;
            if (from != null && from.containsKey(option)) {
                result.put(option, from.get(option));
            }
        }
        return result;
    }
}
