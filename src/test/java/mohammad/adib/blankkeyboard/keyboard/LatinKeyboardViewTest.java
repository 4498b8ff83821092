package mohammad.adib.blankkeyboard.keyboard;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mohammad.adib.blankkeyboard.R;
import mohammad.adib.blankkeyboard.app.BlankKeyboardApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LatinKeyboardViewTest {

    private LatinKeyboardView mView;

    /** Whether the middle half of the key, drawn at this difficulty, shows its label's colour. */
    private boolean shows(int difficulty, int code) {
        BlankKeyboardApp.getInstance().getPreferences().edit().putInt("difficulty", difficulty).commit();
        Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
        mView.invalidateAllKeys();
        mView.draw(new Canvas(bitmap));
        Keyboard.Key key = TestKeyboard.key(mView, code);
        for (int x = key.x + key.width / 4; x < key.x + key.width * 3 / 4; x++)
            for (int y = key.y + key.height / 4; y < key.y + key.height * 3 / 4; y++)
                if (bitmap.getPixel(x, y) == mView.getResources().getColor(R.color.key_text))
                    return true;
        return false;
    }

    @Test
    public void difficultiesCoverMoreKeys() {
        SoftKeyboard service = Robolectric.setupService(SoftKeyboard.class);
        mView = (LatinKeyboardView) service.onCreateInputView();
        service.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        int most = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
        mView.measure(most, most);
        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());
        assertEquals(true, shows(0, '1'));
        assertEquals(false, shows(1, '1'));
        assertEquals(true, shows(1, ','));
        assertEquals(false, shows(2, ','));
        // With reveal on, a pressed key shows through.
        BlankKeyboardApp.getInstance().getPreferences().edit().putBoolean("reveal", true).commit();
        TestKeyboard.key(mView, ',').pressed = true;
        assertEquals(true, shows(2, ','));
    }
}
