package tasks;

import android.content.Context;

import de.lanrevex.tv.MultiReceiver;

import executor.ExecutorHolder;

/**
 * Work that a broadcast starts, selected by code: 18 runs the ExecutorHolder's work for the
 * receiver's target with the receiving context.
 */
public final class Task implements Runnable {
    public final MultiReceiver receiver;
    public final Context context;
    /**
     * For 18 the receiver's target must be an ExecutorHolder, else run throws ClassCastException;
     * any other code does nothing.
     */
    public final int code;

    public Task(MultiReceiver receiver, Context context, int code) {
        this.receiver = receiver;
        this.context = context;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 18:
                ((ExecutorHolder) receiver.target).onBroadcast(context);
                return;
        }
    }
}
