/*
 * Holds the app-wide singleton and its default shared preferences, and answers what the screens
 * and keyboard ask: difficulty, key colour, reveal, and whether the system has this keyboard
 * enabled and set as default. onCreate must run before getInstance or any getter is used, since
 * both the instance and the preferences are set only there. The enabled and default checks compare
 * one flattened component id against the system's enabled list and its secure default setting.
 */
package mohammad.adib.blankkeyboard.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import mohammad.adib.blankkeyboard.R;
import mohammad.adib.blankkeyboard.keyboard.SoftKeyboard;

public class BlankKeyboardApp extends Application {

    /**
     * Set in onCreate and null before it, so static callers depend on the Application being
     * created first.
     */
    private static BlankKeyboardApp mInstance;
    private SharedPreferences mPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public static BlankKeyboardApp getInstance() {
        return mInstance;
    }

    public SharedPreferences getPreferences() {
        return mPreferences;
    }

    /**
     * 0 is easy, 1 medium, 2 hard, as saved by MainActivity.
     */
    public int getDifficulty() {
        // Falls back to 0, easy, when nothing has been saved.
        return mPreferences.getInt("difficulty", 0);
    }

    public int getKeyColor() {
        // When no colour has been saved, the grey colour resource is used.
        return mPreferences.getInt("color", getResources().getColor(R.color.grey));
    }

    /**
     * Whether a pressed key shows its label while the difficulty covers it.
     */
    public boolean shouldReveal() {
        return mPreferences.getBoolean("reveal", false);
    }

    /**
     * The id the system gives this app's keyboard, as in its enabled list and default setting.
     */
    private String getKeyboardId() {
        return new ComponentName(this, SoftKeyboard.class).flattenToShortString();
    }

    private InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    public boolean isEnabled() {
        for (InputMethodInfo info : getInputMethodManager().getEnabledInputMethodList()) {
            // Returns true at the first matching entry; an empty enabled list gives false.
            if (info.getId().equals(getKeyboardId()))
                return true;
        }
        return false;
    }

    public boolean isDefault() {
        // equals is called on our id, so a null setting (no default keyboard) gives false instead
        // of throwing.
        return getKeyboardId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
    }

    /**
     * Opens the system's input method picker, where the user makes this keyboard the default.
     */
    public void setDefault() {
        getInputMethodManager().showInputMethodPicker();
    }

    /**
     * A fixed 30 ms pulse.
     */
    public void vibrate() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(30);
    }
}
