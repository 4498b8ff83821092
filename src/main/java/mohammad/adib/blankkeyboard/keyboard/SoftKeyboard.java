/*
 * Builds the letters and symbols keyboards once, attaches them to an inflated LatinKeyboardView
 * and turns each key into an edit on the current input connection. Every key first goes to the
 * EventBus, then onKey dispatches it by code: delete, shift, mode change, language switch, enter
 * with an action, or a plain character. setLatinKeyboard is the one place that switches keyboards,
 * so mCurKeyboard, the view and its qwerty flag stay in step. mImeOptions, saved in onStartInput,
 * drives both the enter key's label and onKey's action check.
 */
package mohammad.adib.blankkeyboard.keyboard;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import org.greenrobot.eventbus.EventBus;

import mohammad.adib.blankkeyboard.R;
import mohammad.adib.blankkeyboard.app.KeyPressedEvent;

/**
 * The input method: shows the letters or the symbols in a LatinKeyboardView, types their keys into
 * the current field and posts each key as a KeyPressedEvent for the practice screen.
 */
public class SoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    private LatinKeyboardView mInputView;
    private LatinKeyboard mQwertyKeyboard;
    private LatinKeyboard mSymbolsKeyboard;
    private LatinKeyboard mCurKeyboard;
    /**
     * The imeOptions of the field from the latest onStartInput; 0 until the first one.
     */
    private int mImeOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        mQwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty);
        mSymbolsKeyboard = new LatinKeyboard(this, R.xml.symbols);
        // onCreateInputView reuses whatever keyboard is current, so a view recreated after a mode
        // change keeps showing the symbols.
        mCurKeyboard = mQwertyKeyboard;
    }

    @Override
    public View onCreateInputView() {
        mInputView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.input, null);
        mInputView.setOnKeyboardActionListener(this);
        setLatinKeyboard(mCurKeyboard);
        return mInputView;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        mImeOptions = attribute.imeOptions;
        // Each new field starts on the letters, whatever was shown before.
        setLatinKeyboard(mQwertyKeyboard);
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
        // The system can report a subtype before onCreateInputView has run, when there is no view
        // to update.
        if (mInputView != null)
            mInputView.setSubtypeOnSpaceKey(subtype);
    }

    /**
     * Shows the keyboard with the field's enter label, and the language key only where the system
     * offers switching.
     */
    private void setLatinKeyboard(LatinKeyboard keyboard) {
        mCurKeyboard = keyboard;
        keyboard.setImeOptions(getResources(), mImeOptions);
        keyboard.setLanguageSwitchKeyVisibility(shouldOfferSwitchingToNextInputMethod());
        // Before the view exists, only the keyboard's options are set; onCreateInputView calls
        // this again to attach it.
        if (mInputView != null) {
            mInputView.setKeyboard(keyboard);
            // The view reads this flag to tell whether the letters are shown.
            mInputView.qwerty = keyboard == mQwertyKeyboard;
            mInputView.setSubtypeOnSpaceKey(((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).getCurrentInputMethodSubtype());
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Posted before the connection is used, so keys that only shift or switch keyboards are
        // reported too.
        EventBus.getDefault().post(new KeyPressedEvent(primaryCode));
        InputConnection ic = getCurrentInputConnection();
        // The field's action without IME_FLAG_NO_ENTER_ACTION, as setImeOptions reads it.
        int action = mImeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Deletes one character before the cursor.
            ic.deleteSurroundingText(1, 0);
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            // A press after a long press (caps lock) clears both.
            mInputView.setShifted(!mInputView.capsLock && !mInputView.isShifted());
            mInputView.capsLock = false;
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            setLatinKeyboard(mCurKeyboard == mQwertyKeyboard ? mSymbolsKeyboard : mQwertyKeyboard);
        } else if (primaryCode == LatinKeyboardView.KEYCODE_LANGUAGE_SWITCH) {
            switchToNextInputMethod(false);
        } else if (primaryCode == 10 && action > EditorInfo.IME_ACTION_NONE && action <= EditorInfo.IME_MASK_ACTION) {
            ic.performEditorAction(action);
        } else if (mInputView.isShifted()) {
            // Commits the upper-case form, then drops shift unless caps lock holds it.
            ic.commitText(String.valueOf((char) primaryCode).toUpperCase(), 1);
            if (!mInputView.capsLock)
                mInputView.setShifted(false);
        } else {
            ic.commitText(String.valueOf((char) primaryCode), 1);
        }
    }

    @Override
    public void onText(CharSequence text) {
        // Commits whole strings from keys that carry text instead of a single code.
        getCurrentInputConnection().commitText(text, 1);
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
