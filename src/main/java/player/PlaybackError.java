package player;

/**
 * A playback failure, carrying media3's error code.
 */
public final class PlaybackError {
    /**
     * Not checked here; media3 keeps codes from 1000000 up for custom errors.
     */
    public final int errorCode;

    public PlaybackError(int errorCode) {
        this.errorCode = errorCode;
    }
}
