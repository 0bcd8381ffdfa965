package bramevia.smart_flashlight_onclap.listener;

/**
 * Told by AdsFunctionality as the main, share and exit lists are saved.
 */
public interface ThreadCompleteListener {

    void notifyOfMainThreadComplete();

    void notifyOfShareThreadComplete();

    void notifyOfExitThreadComplete();
}
