/*
 * Guides first-time setup: a pager shows the setup pages, one repeating runnable alternates a
 * tutorial image every 500 ms, and another checks the keyboard's enabled and default state every
 * second. When both hold, it stores the "splash" flag that MainActivity checks, opens MainActivity
 * and finishes.
 */
package mohammad.adib.blankkeyboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import mohammad.adib.blankkeyboard.R;
import mohammad.adib.blankkeyboard.app.BlankKeyboardApp;
import mohammad.adib.blankkeyboard.util.SplashPagerAdapter;

public class SplashActivity extends AppCompatActivity {

    private ViewPager mPager;
    /**
     * Toggled on each tick; because it starts false, the first image shown is tutorial2.
     */
    private boolean mPic;
    private boolean mEnabled;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mPager = findViewById(R.id.pager);
        mPager.setAdapter(new SplashPagerAdapter(getSupportFragmentManager()));

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ((ImageView) findViewById(R.id.image)).setImageResource(mPic ? R.drawable.tutorial : R.drawable.tutorial2);
                mPic = !mPic;
                mHandler.postDelayed(this, 500);
            }
        });

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean enabled = BlankKeyboardApp.getInstance().isEnabled();
                // mEnabled holds the value from the previous check, so this brings the existing
                // activity to the front with REORDER_TO_FRONT only on the check where enabling is
                // first seen while the first page is showing; onResume then moves the pager to its
                // second page.
                if (mPager.getCurrentItem() == 0 && BlankKeyboardApp.getInstance().isEnabled() && !mEnabled) {
                    Intent i = new Intent(SplashActivity.this, SplashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                }
                if (BlankKeyboardApp.getInstance().isEnabled() && BlankKeyboardApp.getInstance().isDefault()) {
                    BlankKeyboardApp.getInstance().getPreferences().edit().putBoolean("splash", true).commit();
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else
                    mHandler.postDelayed(this, 1000);
                mEnabled = enabled;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BlankKeyboardApp.getInstance().isEnabled() && mPager.getCurrentItem() == 0) {
            mPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both runnables repost themselves; they end with the activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
