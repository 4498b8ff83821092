/*
 * Draws solid key shapes over the labels that the standard keyboard view has already painted, so
 * the user types on partly or fully blank keys. How much is covered depends on the difficulty
 * level read from the app object on every draw. The key colors come from the same object:
 * setColors puts a pressed/normal selector into the parent's private key-background field by
 * reflection, and the cover drawables use the same colors so they blend with the keys. Long
 * presses add shortcuts: opening the app's activity, a reset call, caps lock, and digits from the
 * top letter row.
 */
package mohammad.adib.blankkeyboard.keyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodSubtype;

import java.lang.reflect.Field;

import mohammad.adib.blankkeyboard.R;
import mohammad.adib.blankkeyboard.activities.MainActivity;
import mohammad.adib.blankkeyboard.app.BlankKeyboardApp;

public class LatinKeyboardView extends KeyboardView {

    public static final int KEYCODE_OPTIONS = -100;
    /**
     * LatinKeyboard matches this code to find the language-switch key.
     */
    public static final int KEYCODE_LANGUAGE_SWITCH = -101;
    /**
     * Only when true does a long press on shift turn on caps lock.
     */
    public boolean qwerty = false;
    public boolean capsLock;
    private Paint mPaint;

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setPreviewEnabled(false);
        mPaint = new Paint();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(this.getResources().getColor(R.color.key_text));
        this.setColors();
    }

    public void setColors() {
        try {
            // The background is the key color darkened to 0.5 for grey keys and to 0.75 otherwise.
            // For example, a red channel of 200 becomes 150 at 0.75.
            int colors = BlankKeyboardApp.getInstance().getKeyColor();
            this.setBackgroundColor(this.darkenColor(colors, colors
                    == this.getResources().getColor(R.color.grey) ? 0.5f : 0.75f));
            // KeyboardView offers no setter for its key background
            Field keyBackground = this.getClass().getSuperclass()
                    .getDeclaredField("mKeyBackground");
            keyBackground.setAccessible(true);
            keyBackground.set(this, this.getKeySelector());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Colors are reapplied on attach so a key color changed while the view was detached shows
        // at once.
        setColors();
    }

    @Override
    protected boolean onLongPress(Keyboard.Key key) {
        if (key.codes[0] == 32) {
            Intent myIntent = new Intent(getContext(), MainActivity.class);
            // The view's context is not an activity, so the new-task flag is needed to start one
            // from it.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(myIntent);
            BlankKeyboardApp.getInstance().vibrate();
            return true;
        } else if (key.codes[0] == 44) {
            BlankKeyboardApp.getInstance().setDefault();
            BlankKeyboardApp.getInstance().vibrate();
            return true;
        } else if (key.codes[0] == Keyboard.KEYCODE_SHIFT && qwerty && !this.isShifted()) {
            capsLock = true;
            this.setShifted(true);
            BlankKeyboardApp.getInstance().vibrate();
            return true;
        } else {
            String[] letters = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"};
            int[] numbers = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
            for (int i = 0; i < letters.length; i++) {
                if (key.label != null && key.label.equals(letters[i])) {
                    // The digit sent has the same index as the matched letter, so "q" sends '1'
                    // and "p" sends '0'. These are the hints drawn in easy().
                    this.getOnKeyboardActionListener().onKey(numbers[i], null);
                    BlankKeyboardApp.getInstance().vibrate();
                    return true;
                }
            }
        }
        // Returning true above keeps the parent from opening its own long-press popup.
        return super.onLongPress(key);
    }

    /**
     * The subtype is ignored; the call only forces a redraw of every key.
     */
    public void setSubtypeOnSpaceKey(final InputMethodSubtype subtype) {
        invalidateAllKeys();
    }

    /**
     * This shade is used for key shadows and pressed keys: 0.75 for grey, 0.875 otherwise.
     */
    public int darkenColor(int color) {
        return this.darkenColor(
                color,
                BlankKeyboardApp.getInstance().getKeyColor()
                        == this.getResources().getColor(R.color.grey) ? 0.75f : 0.875f);
    }

    /**
     * Alpha is kept and each color channel is scaled and rounded. For example, a channel of 128 at
     * 0.75 becomes 96. The cap at 255 only matters for factors above 1.
     */
    public static int darkenColor(int color, float f) {
        int A, R, G, B;
        A = Color.alpha(color);
        R = Math.round(Color.red(color) * f);
        G = Math.round(Color.green(color) * f);
        B = Math.round(Color.blue(color) * f);
        return Color.argb(A, Math.min(R, 255), Math.min(G, 255),
                Math.min(B, 255));
    }

    /**
     * Each call loads the drawable again and paints the shape layer in the key color and the
     * shadow layer in the darker shade.
     */
    public Drawable getKey() {
        LayerDrawable gd = (LayerDrawable) this.getResources().getDrawable(R.drawable.key);
        GradientDrawable shape = (GradientDrawable) gd.findDrawableByLayerId(R.id.keyshape);
        GradientDrawable shadow = (GradientDrawable) gd.findDrawableByLayerId(R.id.keyshadow);
        shape.setColor(BlankKeyboardApp.getInstance().getKeyColor());
        shadow.setColor(
                this.darkenColor(BlankKeyboardApp.getInstance().getKeyColor()));
        return gd;
    }

    public LayerDrawable getKeyPressed() {
        LayerDrawable gd = (LayerDrawable) this.getResources().getDrawable(R.drawable.key_pressed);
        GradientDrawable shape = (GradientDrawable) gd.findDrawableByLayerId(R.id.keyshape);
        shape.setColor(
                this.darkenColor(BlankKeyboardApp.getInstance().getKeyColor()));
        return gd;
    }

    public Drawable getShiftKey() {
        LayerDrawable gd = (LayerDrawable) this.getResources().getDrawable(R.drawable.shift);
        GradientDrawable shape = (GradientDrawable) gd.findDrawableByLayerId(R.id.keyshape);
        GradientDrawable shadow = (GradientDrawable) gd.findDrawableByLayerId(R.id.keyshadow);
        shape.setColor(BlankKeyboardApp.getInstance().getKeyColor());
        shadow.setColor(
                this.darkenColor(BlankKeyboardApp.getInstance().getKeyColor()));
        Drawable icon = gd.findDrawableByLayerId(R.id.icon);
        // At difficulty 2 the arrow icon is made fully transparent, so the shift key is blank too.
        if (BlankKeyboardApp.getInstance().getDifficulty() == 2)
            icon.setAlpha(0);
        return gd;
    }

    public LayerDrawable getShiftKeyPressed() {
        LayerDrawable gd =
                (LayerDrawable) this.getResources().getDrawable(R.drawable.shift_pressed);
        GradientDrawable shape = (GradientDrawable) gd.findDrawableByLayerId(R.id.keyshape);
        shape.setColor(
                this.darkenColor(BlankKeyboardApp.getInstance().getKeyColor()));
        Drawable icon = gd.findDrawableByLayerId(R.id.icon);
        if (BlankKeyboardApp.getInstance().getDifficulty() == 2)
            icon.setAlpha(0);
        return gd;
    }

    public Drawable getKeySelector() {
        StateListDrawable sld = new StateListDrawable();
        // A StateListDrawable uses the first state that matches. The pressed entry must come
        // before the empty state set, which matches every state.
        sld.addState(new int[]{android.R.attr.state_pressed}, this.getKeyPressed());
        sld.addState(new int[]{}, this.getKey());
        return sld;
    }

    /**
     * Covers one key's bounds on the canvas. With reveal on, a pressed key is left uncovered.
     * Without it, a pressed key is covered with the pressed shape so presses still show.
     */
    private void blockKey(Canvas c, Keyboard.Key key) {
        if (BlankKeyboardApp.getInstance().shouldReveal()) {
            // a pressed key stays uncovered so its label shows
            if (!key.pressed) {
                Drawable button = this.getKey();
                button.setBounds(key.x, key.y, key.x + key.width,
                        key.y + key.height);
                button.draw(c);
            }
            return;
        }
        Drawable button = key.pressed ? this.getKeyPressed()
                : this.getKey();
        button.setBounds(key.x, key.y, key.x + key.width,
                key.y + key.height);
        button.draw(c);
    }

    private void drawShift(Canvas c, Keyboard.Key key) {
        // Only the shift key is drawn, using its pressed look while the keyboard is shifted.
        if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
            Drawable button = this.isShifted()
                    ? this.getShiftKeyPressed()
                    : this.getShiftKey();
            button.setBounds(key.x, key.y, key.x + key.width,
                    key.y + key.height);
            button.draw(c);
        }
    }

    private void easy(Canvas c) {
        for (Keyboard.Key key : this.getKeyboard().getKeys()) {
            // 97 to 122 are lowercase a to z; letter keys are covered before their digit hint is
            // drawn, so only the hint stays visible.
            if (key.codes[0] >= 97 && key.codes[0] <= 122)
                this.blockKey(c, key);
            if (key.label != null) {
                // Hint text is a fifth of the key height, placed near the top-right corner.
                // Example: a key 100 wide and 80 high gives size 16, drawn at x + 84, y + 28.
                int size = key.height / 5;
                mPaint.setTextSize(size);
                int yOffset = size + key.width / 8;
                int x = key.x + (key.width - size);
                int y = key.y + yOffset;
                if (key.label.equals("q"))
                    c.drawText("1", x, y, mPaint);
                else if (key.label.equals("w"))
                    c.drawText("2", x, y, mPaint);
                else if (key.label.equals("e"))
                    c.drawText("3", x, y, mPaint);
                else if (key.label.equals("r"))
                    c.drawText("4", x, y, mPaint);
                else if (key.label.equals("t"))
                    c.drawText("5", x, y, mPaint);
                else if (key.label.equals("y"))
                    c.drawText("6", x, y, mPaint);
                else if (key.label.equals("u"))
                    c.drawText("7", x, y, mPaint);
                else if (key.label.equals("i"))
                    c.drawText("8", x, y, mPaint);
                else if (key.label.equals("o"))
                    c.drawText("9", x, y, mPaint);
                else if (key.label.equals("p"))
                    c.drawText("0", x, y, mPaint);
            }
            // Shift is drawn after any cover so its shifted state stays visible.
            this.drawShift(c, key);
        }
    }

    private void medium(Canvas c) {
        // Medium keeps everything easy covers and also covers digits and the listed codes.
        this.easy(c);
        for (Keyboard.Key key : this.getKeyboard().getKeys()) {
            // 48 to 57 are the digits; blockKey leaves a pressed one showing only when reveal is on.
            if (key.codes[0] >= 48 && key.codes[0] <= 57)
                this.blockKey(c, key);
            // Each listed case falls through to the same blockKey call. Codes not listed stay
            // visible.
            switch (key.codes[0]) {
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 45:
                case 47:
                case 58:
                case 59:
                case 61:
                case 63:
                case 64:
                    this.blockKey(c, key);
            }
        }

    }

    private void hard(Canvas c) {
        for (Keyboard.Key key : this.getKeyboard().getKeys()) {
            // Every key is covered.
            this.blockKey(c, key);
            // Shift is drawn unless it is the pressed key that reveal leaves uncovered. Drawing it
            // then would hide its label.
            if (!key.pressed || !BlankKeyboardApp.getInstance().shouldReveal())
                this.drawShift(c, key);
        }

    }

    @Override
    public void onDraw(Canvas c) {
        // Colors are reread on each frame so a changed key color shows without recreating the
        // view.
        this.setColors();
        // The parent paints the labels first; the covers drawn next must go on top of them.
        super.onDraw(c);
        switch (BlankKeyboardApp.getInstance().getDifficulty()) {
            case 0:
                this.easy(c);
                break;
            case 1:
                this.medium(c);
                break;
            case 2:
                this.hard(c);
                break;
            // Any other difficulty value adds no covers, so all labels show.
            default:
                break;
        }
    }
}
