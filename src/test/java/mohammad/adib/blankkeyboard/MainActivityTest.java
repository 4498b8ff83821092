package mohammad.adib.blankkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mohammad.adib.blankkeyboard.activities.MainActivity;
import mohammad.adib.blankkeyboard.activities.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshLaunchOpensSetup() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
