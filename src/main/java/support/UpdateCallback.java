package support;

/**
 * Told of each broadcast on MultiReceiver's kind 1 route.
 */
public interface UpdateCallback {

    /**
     * Takes no argument: the broadcast's action and extras are not passed.
     */
    void onChange();
}
