package player;

/**
 * Receives the player's events, as forwarded by ExoPlayerWrapper.
 */
public interface PlaybackListener {

    /**
     * Told of play or pause requests, not of buffering starting or ending.
     */
    void onPlayWhenReadyChanged(boolean playWhenReady);

    void onPlayerError(PlaybackError error);

    void onTracksChanged(TracksInfo tracks);

    // Playback states keep media3's numbers: 1 idle, 2 buffering, 3 ready, 4 ended.
    void onPlaybackStateChanged(int playbackState);
}
