/*
 * Stands in for the system's input framework: creates the SoftKeyboard service, adds its view to
 * an activity and starts input on a field's connection. It then sends touch events to the centres
 * of keys. Time passes through the main looper, so long presses and posted work run as they would
 * on a device. bind must come before key, press or type, since they read the view's current
 * keyboard.
 */
package mohammad.adib.blankkeyboard.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Binds the keyboard service to a field of an activity, as the system would, and touches its keys.
 */
public class TestKeyboard {

    /** Creates the service, shows its input view at the bottom of the activity and starts input in the field. */
    public static LatinKeyboardView bind(Activity activity, EditText field) {
        SoftKeyboard service = Robolectric.setupService(SoftKeyboard.class);
        LatinKeyboardView view = (LatinKeyboardView) service.onCreateInputView();
        // Full width, wrapped height, placed at the bottom of the activity's content.
        activity.addContentView(view, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        EditorInfo info = new EditorInfo();
        ((InputMethodService.InputMethodImpl) service.onCreateInputMethodInterface())
                .startInput(field.onCreateInputConnection(info), info);
        // Runs posted work so the view is ready before any touch.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    public static Keyboard.Key key(LatinKeyboardView view, int code) {
        // Matches only each key's first code; when no key matches it throws AssertionError,
        // failing the caller.
        for (Keyboard.Key key : view.getKeyboard().getKeys())
            if (key.codes[0] == code)
                return key;
        throw new AssertionError("no key " + code);
    }

    /** Touches the key, holds it for the given time and lets go. */
    public static void press(LatinKeyboardView view, int code, long millis) {
        Keyboard.Key key = key(view, code);
        // Aims at the key's centre; for example, a key at x 0 with width 100 is touched at x 50.
        float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
        long down = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Fake time passes with the finger down: 10 ms acts as a tap, and 1000 ms triggers the
        // long-press behaviour the tests expect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the release posted, such as committed text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(LatinKeyboardView view, String text) {
        for (char c : text.toCharArray())
            press(view, c, 10);
    }
}
