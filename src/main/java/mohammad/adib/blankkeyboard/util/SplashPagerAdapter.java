/*
 * Supplies the setup pager with two fragments of one class, telling each one its position through
 * an argument bundle. The page reads the position back to pick its layout and what its single
 * button does. The enable page opens the system's input method settings, while the other page
 * calls BlankKeyboardApp.setDefault to show the picker. Both pages depend on the application
 * singleton already being created.
 */
package mohammad.adib.blankkeyboard.util;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import mohammad.adib.blankkeyboard.R;
import mohammad.adib.blankkeyboard.app.BlankKeyboardApp;

/**
 * The setup's two pages: the first sends the user to enable the keyboard in the system's settings,
 * the second asks to pick it as the default.
 */
public class SplashPagerAdapter extends FragmentPagerAdapter {

    public SplashPagerAdapter(FragmentManager fm) {
        // Only the fragment on screen is resumed; the other pages are held at a lower lifecycle
        // state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Passing the position as an argument lets a fragment the system recreates find its page
        // again.
        args.putInt("page", position);
        Fragment page = new SplashPage();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        // The count is fixed: page 0 enables the keyboard and page 1 makes it the default.
        return 2;
    }

    public static class SplashPage extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Position 0 is the enable page; every other value gives the default page.
            final boolean first = getArguments().getInt("page") == 0;
            View view = inflater.inflate(first ? R.layout.splash_enable : R.layout.splash_default, container, false);
            view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // first is captured when the view is created, so each page's button keeps its
                    // own action.
                    if (first)
                        startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
                    else
                        BlankKeyboardApp.getInstance().setDefault();
                }
            });
            return view;
        }
    }
}
