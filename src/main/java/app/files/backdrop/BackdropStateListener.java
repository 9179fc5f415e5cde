package app.files.backdrop;

/**
 * Told each time the front layer drops down or comes back up.
 */
public interface BackdropStateListener {
    void onStateChange(boolean isDropped);
}
