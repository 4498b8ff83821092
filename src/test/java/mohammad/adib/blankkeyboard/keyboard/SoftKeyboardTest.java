/*
 * Binds the keyboard to a single-line field in a bare activity, with chosen imeOptions, and checks
 * what the keys put into it. The tests cover shift, caps lock by long press, delete, and switching
 * to the symbols and back. They also cover the enter key's label and action, and long presses on
 * q, p and space.
 */
package mohammad.adib.blankkeyboard.keyboard;

import static mohammad.adib.blankkeyboard.keyboard.TestKeyboard.bind;
import static mohammad.adib.blankkeyboard.keyboard.TestKeyboard.key;
import static mohammad.adib.blankkeyboard.keyboard.TestKeyboard.press;
import static mohammad.adib.blankkeyboard.keyboard.TestKeyboard.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mohammad.adib.blankkeyboard.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {

    private EditText mField;
    private int mAction;

    private LatinKeyboardView start(int imeOptions) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        mField = new EditText(activity);
        mField.setSingleLine();
        mField.setImeOptions(imeOptions);
        activity.setContentView(mField);
        // bind starts input with the field's own EditorInfo, so these options reach the service's
        // onStartInput.
        return bind(activity, mField);
    }

    @Test
    public void typesIntoTheField() {
        LatinKeyboardView view = start(EditorInfo.IME_ACTION_GO);
        assertTrue(view.qwerty);
        // The enter key, code 10, shows the field's action as its label.
        assertEquals("Go", key(view, 10).label.toString());
        type(view, "hi");
        press(view, Keyboard.KEYCODE_SHIFT, 10);
        type(view, "ab");
        // One shift press capitalises only the next letter.
        assertEquals("hiAb", mField.getText().toString());
        // Removes the b, leaving hiA.
        press(view, Keyboard.KEYCODE_DELETE, 10);
        // A long press locks caps until shift is pressed again.
        press(view, Keyboard.KEYCODE_SHIFT, 1000);
        type(view, "cd");
        // A short press after caps lock clears both, so e is typed in lower case.
        press(view, Keyboard.KEYCODE_SHIFT, 10);
        type(view, "e");
        assertEquals("hiACDe", mField.getText().toString());
        press(view, Keyboard.KEYCODE_MODE_CHANGE, 10);
        assertFalse(view.qwerty);
        // The symbols keyboard gets the same enter label, because setLatinKeyboard applies the
        // options to each keyboard it shows.
        assertEquals("Go", key(view, 10).label.toString());
        type(view, "1!");
        press(view, Keyboard.KEYCODE_MODE_CHANGE, 10);
        type(view, "f");
        assertEquals("hiACDe1!f", mField.getText().toString());
        mField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                mAction = actionId;
                return true;
            }
        });
        press(view, 10, 10);
        assertEquals(EditorInfo.IME_ACTION_GO, mAction);
        // With an action set, enter only performs it and the field's text is unchanged.
        assertEquals("hiACDe1!f", mField.getText().toString());
    }

    @Test
    public void enterPerformsTheActionOrTypesANewline() {
        LatinKeyboardView view = start(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        // With IME_FLAG_NO_ENTER_ACTION the enter key has no label and types a newline.
        assertEquals(null, key(view, 10).label);
        press(view, 10, 10);
        assertEquals("\n", mField.getText().toString());
    }

    @Test
    public void longPresses() {
        LatinKeyboardView view = start(EditorInfo.IME_ACTION_GO);
        press(view, 'q', 1000);
        press(view, 'p', 1000);
        // Long presses on q and p type their digit hints, 1 and 0.
        assertEquals("10", mField.getText().toString());
        press(view, ' ', 1000);
        // A long press on space opens MainActivity and types nothing.
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10", mField.getText().toString());
    }
}
