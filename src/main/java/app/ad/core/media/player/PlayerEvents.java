/*
 * Holds the listener interface through which AdPlayer reports a video's start, pause and
 * completion.
 */
package app.ad.core.media.player;

public class PlayerEvents {

    /** Playback of a full-screen video ad as its player activity shows it. */
    public interface Listener {
        void onPlayStart();

        void onPlayPause();

        void onPlayComplete();
    }
}
