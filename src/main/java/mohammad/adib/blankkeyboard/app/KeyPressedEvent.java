/*
 * Carries one key code from the keyboard to its subscribers, fixed at construction.
 */
package mohammad.adib.blankkeyboard.app;

/**
 * Posted on the default EventBus by the keyboard for every key it handles.
 */
public class KeyPressedEvent {

    public final int code;

    public KeyPressedEvent(int code) {
        this.code = code;
    }
}
