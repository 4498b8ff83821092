/*
 * Launches the app through its launcher intent, follows on to whatever activity that one starts,
 * and then opens practice with the keyboard bound, saving a picture of each screen. save draws the
 * window's decor view into an ARGB bitmap, writes it out as a PNG named after the screen, and
 * hands the same view tree to print. print walks the tree depth-first and lists the visible texts.
 */
package mohammad.adib.blankkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mohammad.adib.blankkeyboard.activities.PracticeActivity;
import mohammad.adib.blankkeyboard.keyboard.TestKeyboard;

/**
 * Not a test: starts the app in Robolectric as its host would, writes a PNG of each screen to
 * target/screens/ and prints the texts each shows. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreens {

    @Test
    public void show() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = start(intent);
        // Opens the activity the launcher started, so that second screen is saved as well.
        start(shadowOf(launcher).getNextStartedActivity());
        Activity practice = Robolectric.setupActivity(PracticeActivity.class);
        // Binds the keyboard to the word field so that the last picture shows it.
        TestKeyboard.bind(practice, (EditText) practice.findViewById(R.id.word));
        save(practice, "keyboard");
    }

    private Activity start(Intent intent) throws Exception {
        // Instantiates the class named by the intent's component and passes the intent along;
        // setup carries it through to resume.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        save(activity, activity.getClass().getSimpleName());
        return activity;
    }

    private void save(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative, so files land under the working directory, and a repeated name
        // overwrites its earlier PNG.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")");
        print(screen);
    }

    private void print(View view) {
        // Prints only texts that are shown and non-empty, in child order, indented under the
        // screen's header line.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
