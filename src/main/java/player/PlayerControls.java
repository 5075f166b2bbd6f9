package player;

/**
 * The controls that the picture-in-picture actions drive.
 */
public interface PlayerControls {

    void play();

    void pause();
}
