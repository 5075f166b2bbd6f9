/*
 * Adapts media3's Player.Listener callbacks into calls on a PlaybackListener. The constructor
 * registers the wrapper on the ExoPlayer, and each of the four overridden callbacks passes on a
 * reduced form of its event. The play-when-ready reason is dropped, an error keeps only its code,
 * and a tracks change arrives as an empty TracksInfo with nothing of the Tracks it came from.
 */
package player;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Wraps an ExoPlayer: it takes the picture-in-picture controls, and it forwards the ExoPlayer's
 * events to one PlaybackListener.
 */
public final class ExoPlayerWrapper implements Player.Listener {
    public final ExoPlayer exoPlayer;
    private final PlaybackListener listener;

    public ExoPlayerWrapper(ExoPlayer exoPlayer, PlaybackListener listener) {
        this.exoPlayer = exoPlayer;
        this.listener = listener;
        // The listener field is assigned before registering, so every forwarded callback has its
        // target.
        exoPlayer.addListener(this);
    }

    public void play() {
        exoPlayer.play();
    }

    public void pause() {
        exoPlayer.pause();
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        listener.onPlayWhenReadyChanged(playWhenReady);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        listener.onPlayerError(new PlaybackError(error.errorCode));
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        listener.onTracksChanged(new TracksInfo());
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        listener.onPlaybackStateChanged(playbackState);
    }
}
