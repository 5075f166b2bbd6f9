package player;

/**
 * Tells a PlaybackListener that the available tracks changed.
 */
public final class TracksInfo {
}
