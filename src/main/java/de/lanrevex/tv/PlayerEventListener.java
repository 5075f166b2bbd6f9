/*
 * Reacts to player events for one PlayerActivity: ready-flag and track changes refresh its
 * controls, and errors either schedule a delayed retry or show a toast naming the error code. The
 * retry counter lives on the activity and is shared between callbacks: onPlayerError raises it and
 * onPlaybackStateChanged puts it back to 0 once playback reaches the ready state. Retries counted
 * here therefore accumulate across errors until playback becomes ready again. Every read and write
 * of that state goes through static helpers on PlayerActivity that take the activity.
 */
package de.lanrevex.tv;

import tasks.CallbackTask;

import android.widget.Toast;

import androidx.media3.common.Player;

import player.PlaybackError;
import player.PlaybackListener;
import player.TracksInfo;

/**
 * Holds no player, handler or counter of its own; each callback reaches them only through the
 * activity.
 */
public final class PlayerEventListener implements PlaybackListener {
    /**
     * Final and set once in the constructor, so every callback acts on the same activity.
     */
    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * The flag itself is not read; a change to either true or false triggers the same refresh.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady) {
        // Refresh the controls when the ready state changes
        PlayerActivity.updateControls(activity);
    }

    /**
     * Runs the retry branch first; the error is only named and shown once retries are disabled or
     * three have already been used.
     */
    @Override
    public void onPlayerError(final PlaybackError error) {
        // Attempt automatic retry on player error
        if (PlayerActivity.isRetryEnabled(activity) && PlayerActivity.getRetryCount(activity) < 3) {
            PlayerActivity.setRetryCount(activity, PlayerActivity.getRetryCount(activity) + 1);
            // The retry runs 1500 ms later on the activity's handler as a CallbackTask holding
            // this listener and the value 11; returning here means no toast is shown while a retry
            // is pending.
            PlayerActivity.getHandler(activity).postDelayed(new CallbackTask(11, this), 1500);
            return;
        }
        // Map the error code to its name
        int code = error.errorCode;
        // Assigned on every path through the nested switches, so the compiler accepts its use in
        // the toast without an initial value.
        String codeName;
        // Codes are tried in chained switches, each reached only when the previous one had no
        // match: -110 to -102, then 1000 to 1004, the small negatives, 7000s, 4000s, 3000s, 2000s,
        // 5000s and 6000s. Because no value appears in two groups, group order does not change the
        // result; for example 2001 misses the first six switches and is named in the 2000 group. A
        // new code can go into the group of its range; repeating a value inside one switch will
        // not compile, while a value repeated in a later switch is never reached.
        switch (code) {
            case -110:
                codeName = "ERROR_CODE_CONTENT_ALREADY_PLAYING";
                break;
            case -109:
                codeName = "ERROR_CODE_END_OF_PLAYLIST";
                break;
            case -108:
                codeName = "ERROR_CODE_SETUP_REQUIRED";
                break;
            case -107:
                codeName = "ERROR_CODE_SKIP_LIMIT_REACHED";
                break;
            case -106:
                codeName = "ERROR_CODE_NOT_AVAILABLE_IN_REGION";
                break;
            case -105:
                codeName = "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED";
                break;
            case -104:
                codeName = "ERROR_CODE_CONCURRENT_STREAM_LIMIT";
                break;
            case -103:
                codeName = "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED";
                break;
            case -102:
                codeName = "ERROR_CODE_AUTHENTICATION_EXPIRED";
                break;
            default:
                // Codes 1000 to 1004; the cases are listed out of numeric order, which does not
                // matter in a switch.
                switch (code) {
                    case 1002:
                        codeName = "ERROR_CODE_BEHIND_LIVE_WINDOW";
                        break;
                    case 1001:
                        codeName = "ERROR_CODE_REMOTE_ERROR";
                        break;
                    case 1003:
                        codeName = "ERROR_CODE_TIMEOUT";
                        break;
                    case 1004:
                        codeName = "ERROR_CODE_FAILED_RUNTIME_CHECK";
                        break;
                    case 1000:
                        codeName = "ERROR_CODE_UNSPECIFIED";
                        break;
                    default:
                        // Codes here are -2, -3, -4, -6 and -100; any negative that no group
                        // lists, such as -5 or -101, ends in the final default.
                        switch (code) {
                            case -2:
                                codeName = "ERROR_CODE_INVALID_STATE";
                                break;
                            case -3:
                                codeName = "ERROR_CODE_BAD_VALUE";
                                break;
                            case -4:
                                codeName = "ERROR_CODE_PERMISSION_DENIED";
                                break;
                            case -6:
                                codeName = "ERROR_CODE_NOT_SUPPORTED";
                                break;
                            case -100:
                                codeName = "ERROR_CODE_DISCONNECTED";
                                break;
                            default:
                                // Only 7000 and 7001 are named in this group; 7002 and up fall
                                // through to the remaining groups and end in the final default.
                                switch (code) {
                                    case 7001:
                                        codeName = "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED";
                                        break;
                                    case 7000:
                                        codeName = "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED";
                                        break;
                                    default:
                                        // Decoder codes run 4001 to 4006; 4000 itself has no case
                                        // and so ends as invalid error code.
                                        switch (code) {
                                            case 4001:
                                                codeName = "ERROR_CODE_DECODER_INIT_FAILED";
                                                break;
                                            case 4002:
                                                codeName = "ERROR_CODE_DECODER_QUERY_FAILED";
                                                break;
                                            case 4003:
                                                codeName = "ERROR_CODE_DECODING_FAILED";
                                                break;
                                            case 4004:
                                                codeName = "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES";
                                                break;
                                            case 4005:
                                                codeName = "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED";
                                                break;
                                            case 4006:
                                                codeName = "ERROR_CODE_DECODING_RESOURCES_RECLAIMED";
                                                break;
                                            default:
                                                // Parsing codes 3001 to 3004; as in the decoder
                                                // group, the round value 3000 is not listed.
                                                switch (code) {
                                                    case 3001:
                                                        codeName = "ERROR_CODE_PARSING_CONTAINER_MALFORMED";
                                                        break;
                                                    case 3002:
                                                        codeName = "ERROR_CODE_PARSING_MANIFEST_MALFORMED";
                                                        break;
                                                    case 3003:
                                                        codeName = "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED";
                                                        break;
                                                    case 3004:
                                                        codeName = "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED";
                                                        break;
                                                    default:
                                                        // Input and output codes cover 2000 through 2008
                                                        // without a gap.
                                                        switch (code) {
                                                            case 2000:
                                                                codeName = "ERROR_CODE_IO_UNSPECIFIED";
                                                                break;
                                                            case 2001:
                                                                codeName = "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED";
                                                                break;
                                                            case 2002:
                                                                codeName = "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT";
                                                                break;
                                                            case 2003:
                                                                codeName = "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE";
                                                                break;
                                                            case 2004:
                                                                codeName = "ERROR_CODE_IO_BAD_HTTP_STATUS";
                                                                break;
                                                            case 2005:
                                                                codeName = "ERROR_CODE_IO_FILE_NOT_FOUND";
                                                                break;
                                                            case 2006:
                                                                codeName = "ERROR_CODE_IO_NO_PERMISSION";
                                                                break;
                                                            case 2007:
                                                                codeName = "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED";
                                                                break;
                                                            case 2008:
                                                                codeName = "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE";
                                                                break;
                                                            default:
                                                                // Audio track codes 5001 to 5004; 5000 has no case
                                                                // here.
                                                                switch (code) {
                                                                    case 5001:
                                                                        codeName = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
                                                                        break;
                                                                    case 5002:
                                                                        codeName = "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED";
                                                                        break;
                                                                    case 5003:
                                                                        codeName = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED";
                                                                        break;
                                                                    case 5004:
                                                                        codeName = "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED";
                                                                        break;
                                                                    default:
                                                                        // DRM codes run 6000 through 6008, the last named
                                                                        // group before the fallback.
                                                                        switch (code) {
                                                                            case 6000:
                                                                                codeName = "ERROR_CODE_DRM_UNSPECIFIED";
                                                                                break;
                                                                            case 6001:
                                                                                codeName = "ERROR_CODE_DRM_SCHEME_UNSUPPORTED";
                                                                                break;
                                                                            case 6002:
                                                                                codeName = "ERROR_CODE_DRM_PROVISIONING_FAILED";
                                                                                break;
                                                                            case 6003:
                                                                                codeName = "ERROR_CODE_DRM_CONTENT_ERROR";
                                                                                break;
                                                                            case 6004:
                                                                                codeName = "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED";
                                                                                break;
                                                                            case 6005:
                                                                                codeName = "ERROR_CODE_DRM_DISALLOWED_OPERATION";
                                                                                break;
                                                                            case 6006:
                                                                                codeName = "ERROR_CODE_DRM_SYSTEM_ERROR";
                                                                                break;
                                                                            case 6007:
                                                                                codeName = "ERROR_CODE_DRM_DEVICE_REVOKED";
                                                                                break;
                                                                            case 6008:
                                                                                codeName = "ERROR_CODE_DRM_LICENSE_EXPIRED";
                                                                                break;
                                                                            default:
                                                                                // Anything no group named is split at 1000000: for
                                                                                // example 1000001 yields custom error code, while
                                                                                // 999 or -5 yields invalid error code. The
                                                                                // comparison is inclusive, so exactly 1000000 counts
                                                                                // as custom.
                                                                                codeName = code >= 1000000 ? "custom error code" : "invalid error code";
                                                                                break;
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
        // The long toast shows a fixed label followed by the resolved name, never the numeric
        // code, so the two fallback labels do not reveal which value arrived.
        Toast.makeText(activity, "Wiedergabe-Fehler: " + codeName, Toast.LENGTH_LONG).show();
    }

    /**
     * The tracks argument is not read; only the fact of a change matters here.
     */
    @Override
    public void onTracksChanged(TracksInfo tracks) {
        // Refresh the controls when the available tracks change
        PlayerActivity.updateControls(activity);
    }

    /**
     * Only the ready state is acted on; buffering, ended and idle leave the counter as it is, so
     * retries counted before them stay used.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_READY) {
            // Reset the retry counter once playback is ready
            PlayerActivity.setRetryCount(activity, 0);
        }
    }
}
