/*
 * Draws the real input view into a bitmap at several difficulties and reports whether a key's area
 * has any pixel with a high red channel. Such a pixel stands for its white label or hint. The
 * difficulty is written to preferences before each draw, and invalidateAllKeys makes the view draw
 * again with it. At -1 a letter still shows; each step up covers more kinds of key.
 */
package mohammad.adib.blankkeyboard.keyboard;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mohammad.adib.blankkeyboard.app.BlankKeyboardApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LatinKeyboardViewTest {

    private LatinKeyboardView mView;

    /** Whether the grey key, drawn at this difficulty, shows anything near its white label's colour. */
    private boolean shows(int difficulty, int code) {
        // commit makes the new value readable on this very draw.
        BlankKeyboardApp.getInstance().getPreferences().edit().putInt("difficulty", difficulty).commit();
        Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
        mView.invalidateAllKeys();
        mView.draw(new Canvas(bitmap));
        Keyboard.Key key = TestKeyboard.key(mView, code);
        for (int x = key.x; x < key.x + key.width; x++)
            for (int y = key.y; y < key.y + key.height; y++)
                if (Color.red(bitmap.getPixel(x, y)) > 0xc0)
                    return true;
        return false;
    }

    @Test
    public void difficultiesCoverMoreKeys() {
        SoftKeyboard service = Robolectric.setupService(SoftKeyboard.class);
        mView = (LatinKeyboardView) service.onCreateInputView();
        // AT_MOST 10000 lets the view pick its own size within a generous bound.
        int most = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
        mView.measure(most, most);
        // Without a layout the view's width and height stay zero, and the bitmap could not be
        // made.
        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());
        assertEquals(true, shows(-1, 'a'));
        assertEquals(false, shows(0, 'a'));
        // q's label is covered, its digit hint is not
        assertEquals(true, shows(0, 'q'));
        // Calls onKey directly to swap to the symbols, the same path a touch takes.
        service.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        assertEquals(true, shows(0, '1'));
        // Medium (1) covers digits; hard (2) covers punctuation as well.
        assertEquals(false, shows(1, '1'));
        assertEquals(true, shows(1, ','));
        assertEquals(false, shows(2, ','));
        // With reveal on, a pressed key shows through.
        BlankKeyboardApp.getInstance().getPreferences().edit().putBoolean("reveal", true).commit();
        TestKeyboard.key(mView, ',').pressed = true;
        assertEquals(true, shows(2, ','));
    }
}
