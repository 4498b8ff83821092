/*
 * Drives the launch and setup screens in Robolectric, faking the system's keyboard state through
 * the shadow InputMethodManager and the secure default setting. Every test shares the app instance
 * and its preferences. launchAfterSetup saves the setup-done flag and hard difficulty before it
 * starts MainActivity. idle advances the main looper's fake clock to fire timed posts, which is
 * how the tests see the splash image flip and the setup polling for the enabled and default
 * states.
 */
package mohammad.adib.blankkeyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import mohammad.adib.blankkeyboard.R;
import mohammad.adib.blankkeyboard.app.BlankKeyboardApp;
import mohammad.adib.blankkeyboard.keyboard.SoftKeyboard;

/** Launch, setup and difficulty. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Read when the test object is built, which happens after Robolectric has created the
     * application.
     */
    private final BlankKeyboardApp mApp = BlankKeyboardApp.getInstance();

    /** Sets what the system's settings hold: another keyboard, and this one where enabled. */
    private void setKeyboard(boolean enabled, boolean isDefault) {
        // The tests rely on this info's id matching the id isEnabled and isDefault compare
        // against.
        InputMethodInfo ours = new InputMethodInfo(mApp.getPackageName(), SoftKeyboard.class.getName(), "ours", null);
        InputMethodInfo other = new InputMethodInfo("other.ime", "other.ime.Keyboard", "other", null);
        shadowOf((InputMethodManager) mApp.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(enabled ? Arrays.asList(other, ours) : Arrays.asList(other));
        // The default is never unset: it names either ours or the other keyboard.
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, (isDefault ? ours : other).getId());
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An intent with no component is an action intent, such as a system settings screen, so
        // its action is returned in place of a class name.
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private static void idle(long millis) {
        // Runs every task due within that many milliseconds of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MainActivity launchAfterSetup() {
        // commit writes synchronously, so the values are in place before MainActivity's onCreate
        // reads them.
        mApp.getPreferences().edit().putBoolean("splash", true).putInt("difficulty", 2).commit();
        return Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void freshLaunchOpensSetup() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With no saved splash flag, main hands off to setup and finishes itself.
        assertEquals(SplashActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void setupEnablesThenMakesDefault() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ImageView image = splash.findViewById(R.id.image);
        assertEquals(R.drawable.tutorial2, shadowOf(image.getDrawable()).getCreatedFromResId());
        // After 500 ms the tutorial image has flipped to its other frame.
        idle(500);
        assertEquals(R.drawable.tutorial, shadowOf(image.getDrawable()).getCreatedFromResId());
        ViewPager pager = splash.findViewById(R.id.pager);
        pager.getChildAt(0).findViewById(R.id.button).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started(splash));
        // The keyboard is not enabled yet, so a full poll interval passes without starting
        // anything.
        idle(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Enabled in the system's settings: the poll brings the setup back, on its second page.
        setKeyboard(true, false);
        idle(1000);
        assertEquals(SplashActivity.class.getName(), started(splash));
        // Resuming once the keyboard is enabled moves the pager to page 1.
        controller.pause().resume();
        assertEquals(1, pager.getCurrentItem());
        idle(1000);
        // Enabled but not default: setup stays open.
        assertFalse(splash.isFinishing());

        setKeyboard(true, true);
        idle(1000);
        // Once ours is the default, setup saves the flag, opens main and finishes.
        assertTrue(mApp.getPreferences().getBoolean("splash", false));
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leftSetupStopsFlippingAndPolling() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ImageView image = splash.findViewById(R.id.image);
        // Destroyed before any timer can fire.
        controller.pause().stop().destroy();
        idle(500);
        // The image has not flipped after 500 ms, because the flip ends with the activity.
        assertEquals(R.drawable.tutorial2, shadowOf(image.getDrawable()).getCreatedFromResId());
        setKeyboard(true, true);
        idle(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Even though the keyboard became default, nothing was started and the flag was never
        // saved.
        assertFalse(mApp.getPreferences().getBoolean("splash", false));
    }

    @Test
    public void launchShowsSavedDifficultyAndAsksForDefault() {
        setKeyboard(true, false);
        MainActivity main = launchAfterSetup();
        // Saved difficulty 2 is hard: its button is at full alpha and the others are dimmed to
        // half.
        assertEquals(1f, main.findViewById(R.id.hard).getAlpha(), 0);
        assertEquals(0.5f, main.findViewById(R.id.easy).getAlpha(), 0);
        assertEquals("All keys hidden", ((TextView) main.findViewById(R.id.difficulty_desc)).getText().toString());
        // A zero-length idle still runs the tasks already due, which is when the snackbar appears.
        idle(0);
        assertEquals("Set Blank Keyboard as default", ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals("Set", ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_action)).getText().toString());

        main.findViewById(R.id.practice).performClick();
        assertEquals(PracticeActivity.class.getName(), started(main));
    }

    @Test
    public void choosingADifficultySavesAndHighlightsIt() {
        MainActivity main = launchAfterSetup();
        main.findViewById(R.id.medium).performClick();
        // Medium is stored as 1, on getDifficulty's 0 to 2 scale.
        assertEquals(1, mApp.getDifficulty());
        assertEquals(1f, main.findViewById(R.id.medium).getAlpha(), 0);
        assertEquals(0.5f, main.findViewById(R.id.hard).getAlpha(), 0);
        assertEquals(R.drawable.difficulty_selector, shadowOf(main.findViewById(R.id.medium).getBackground()).getCreatedFromResId());
        assertEquals("letters, numbers & symbols hidden", ((TextView) main.findViewById(R.id.difficulty_desc)).getText().toString());
        main.findViewById(R.id.easy).performClick();
        assertEquals(0, mApp.getDifficulty());
        assertEquals("letters hidden", ((TextView) main.findViewById(R.id.difficulty_desc)).getText().toString());
    }

    @Test
    public void enabledAndDefaultFollowTheSystem() {
        // A fresh test has nothing saved, so getDifficulty falls back to 0.
        assertEquals(0, mApp.getDifficulty());
        setKeyboard(false, false);
        assertFalse(mApp.isEnabled());
        setKeyboard(true, false);
        assertTrue(mApp.isEnabled());
        assertFalse(mApp.isDefault());
        setKeyboard(true, true);
        assertTrue(mApp.isDefault());
        // With the keyboard enabled and default, MainActivity's check returns false and no
        // snackbar is asked for.
        assertFalse(launchAfterSetup().showDefaultSnackbar());
    }
}
