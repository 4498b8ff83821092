/*
 * Acts as the home screen after setup: on creation it reads the stored "splash" flag and, without
 * it, hands off to SplashActivity and closes itself. Otherwise it shows the difficulty the app
 * reports, offers a snackbar to make the keyboard the default, and lets the user pick one of three
 * levels. Each choice is saved under "difficulty" and shown by the highlighted button and the
 * description text. The practice handler opens PracticeActivity.
 */
package mohammad.adib.blankkeyboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import mohammad.adib.blankkeyboard.R;
import mohammad.adib.blankkeyboard.app.BlankKeyboardApp;

public class MainActivity extends AppCompatActivity {

    /**
     * Selected level: 0 easy, 1 medium, 2 hard, as mapped by the switch in setDifficulty.
     */
    private int mDifficulty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // SplashActivity stores true under "splash" once the keyboard is both enabled and default;
        // until this flag is set, each launch reroutes to setup.
        if (BlankKeyboardApp.getInstance().getPreferences().getBoolean("splash", false)) {
            setDifficulty(BlankKeyboardApp.getInstance().getDifficulty());
            showDefaultSnackbar();
        } else {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    /**
     * Returns true when the snackbar was shown, which happens only if the app reports the keyboard
     * is not the default; its Set action asks the app to make it the default.
     */
    public boolean showDefaultSnackbar() {
        if (!BlankKeyboardApp.getInstance().isDefault()) {
            Snackbar snack = Snackbar.make(findViewById(R.id.root), "Set " + getString(R.string.app_name) + " as default", Snackbar.LENGTH_LONG);
            snack.setAction("Set", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BlankKeyboardApp.getInstance().setDefault();
                }
            });
            snack.getView().setBackgroundResource(R.color.colorPrimaryDark);
            snack.show();
            return true;
        }
        return false;
    }

    private void setDifficulty(int difficulty) {
        mDifficulty = difficulty;
        // The level is written to preferences before the UI updates, so it is saved again even on
        // the onCreate path that merely restores it.
        BlankKeyboardApp.getInstance().getPreferences().edit().putInt("difficulty", mDifficulty).apply();
        // Every button is dimmed first and the switch restores only the chosen one; a value
        // outside 0 to 2 leaves all of them dimmed and the description empty.
        findViewById(R.id.easy).setAlpha(0.5f);
        findViewById(R.id.medium).setAlpha(0.5f);
        findViewById(R.id.hard).setAlpha(0.5f);
        String desc = "";
        switch (mDifficulty) {
            case 0:
                desc = "letters hidden";
                findViewById(R.id.easy).setAlpha(1f);
                findViewById(R.id.easy).setBackground(getResources().getDrawable(R.drawable.difficulty_selector));
                findViewById(R.id.medium).setBackground(getResources().getDrawable(android.R.color.transparent));
                findViewById(R.id.hard).setBackground(getResources().getDrawable(android.R.color.transparent));
                break;
            case 1:
                desc = "letters, numbers & symbols hidden";
                findViewById(R.id.medium).setAlpha(1f);
                findViewById(R.id.easy).setBackground(getResources().getDrawable(android.R.color.transparent));
                findViewById(R.id.medium).setBackground(getResources().getDrawable(R.drawable.difficulty_selector));
                findViewById(R.id.hard).setBackground(getResources().getDrawable(android.R.color.transparent));
                break;
            case 2:
                desc = "All keys hidden";
                findViewById(R.id.hard).setAlpha(1f);
                findViewById(R.id.easy).setBackground(getResources().getDrawable(android.R.color.transparent));
                findViewById(R.id.medium).setBackground(getResources().getDrawable(android.R.color.transparent));
                findViewById(R.id.hard).setBackground(getResources().getDrawable(R.drawable.difficulty_selector));
                break;
        }
        ((TextView) findViewById(R.id.difficulty_desc)).setText(desc);
    }

    /**
     * These public (View) handlers have the signature an XML onClick attribute needs; each maps
     * one button to its level.
     */
    public void easy(View view) {
        setDifficulty(0);
    }

    public void medium(View view) {
        setDifficulty(1);
    }

    public void hard(View view) {
        setDifficulty(2);
    }

    public void practice(View view) {
        startActivity(new Intent(this, PracticeActivity.class));
    }
}
