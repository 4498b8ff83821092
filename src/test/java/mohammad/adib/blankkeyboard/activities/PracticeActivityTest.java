/*
 * Runs PracticeActivity with the real keyboard service bound to its word field, typing by touching
 * the keyboard view. The stats text reads as correct over total keystrokes. The tests check that
 * only character keys count and that a finished word clears the field after a delay. They also
 * check that the first back press shows an accuracy dialog and the second one finishes.
 */
package mohammad.adib.blankkeyboard.activities;

import static mohammad.adib.blankkeyboard.keyboard.TestKeyboard.press;
import static mohammad.adib.blankkeyboard.keyboard.TestKeyboard.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import mohammad.adib.blankkeyboard.R;
import mohammad.adib.blankkeyboard.keyboard.LatinKeyboardView;
import mohammad.adib.blankkeyboard.keyboard.TestKeyboard;

/** Practice with the keyboard service bound to its text box. */
@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {

    private PracticeActivity mActivity;
    private LatinKeyboardView mKeyboard;

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private String message() {
        // Reads the message of the most recently shown dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void start() {
        mActivity = Robolectric.setupActivity(PracticeActivity.class);
        mKeyboard = TestKeyboard.bind(mActivity, (EditText) mActivity.findViewById(R.id.word));
    }

    @Test
    public void typingTheWordCountsAndMovesOn() {
        start();
        assertEquals("Type the following word", text(R.id.type));
        String word = text(R.id.challenge);
        // Word challenges are lower-case letters only, so type finds each one's key on the letters
        // keyboard.
        assertTrue(word.matches("[a-z]+"));
        type(mKeyboard, word);
        // Every keystroke is correct, so the stats read n/n, for example 5/5 for a five-letter
        // word.
        assertEquals(word.length() + "/" + word.length(), text(R.id.stats));
        // One second later the field is emptied for the next word.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", text(R.id.word));

        mActivity.findViewById(R.id.symbols).performClick();
        assertEquals("Type the following symbols", text(R.id.type));
        // The symbols challenge holds no lower-case letter.
        assertTrue(text(R.id.challenge).matches("[^a-z]+"));

        mActivity.onBackPressed();
        // The first back press shows the accuracy; the second one finishes.
        assertTrue(message().endsWith("Your accuracy was 100%"));
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void onlyCharacterKeysCount() {
        start();
        String word = text(R.id.challenge);
        // Shift twice and mode change twice leave the unshifted letters keyboard, and none of
        // these keys are counted.
        press(mKeyboard, Keyboard.KEYCODE_SHIFT, 10);
        press(mKeyboard, Keyboard.KEYCODE_SHIFT, 10);
        press(mKeyboard, Keyboard.KEYCODE_MODE_CHANGE, 10);
        press(mKeyboard, Keyboard.KEYCODE_MODE_CHANGE, 10);
        type(mKeyboard, word.substring(0, 1));
        assertEquals("1/1", text(R.id.stats));
        // A letter sure to differ from the second character counts as a wrong keystroke.
        type(mKeyboard, word.charAt(1) == 'z' ? "x" : "z");
        assertEquals("1/2", text(R.id.stats));
        // Delete is not counted either.
        press(mKeyboard, Keyboard.KEYCODE_DELETE, 10);
        assertEquals("1/2", text(R.id.stats));
        type(mKeyboard, word.substring(1, 2));
        assertEquals("2/3", text(R.id.stats));
        // 2 of 3 is 66.67%: the dialog truncates it.
        mActivity.onBackPressed();
        assertEquals("2 correct keystrokes out of 3. Your accuracy was 66%", message());
        assertFalse(mActivity.isFinishing());
    }
}
