/*
 * Runs a typing drill: it loads a word list and a symbol list from raw resources and shows a
 * random entry from the list the current mode selects. When the user has typed that entry exactly,
 * it animates the entry away and picks another. Total keys come from KeyPressedEvents received
 * over EventBus between onStart and onStop, while correct keys are counted by the text watcher.
 * The first Back press shows the resulting accuracy in a dialog before the screen is left.
 */
package mohammad.adib.blankkeyboard.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mohammad.adib.blankkeyboard.R;
import mohammad.adib.blankkeyboard.app.BlankKeyboardApp;
import mohammad.adib.blankkeyboard.app.KeyPressedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PracticeActivity extends AppCompatActivity {

    /**
     * Filled line by line in init; mMode 0 draws from mWords, and any other mode draws from
     * mSymbols.
     */
    private List<String> mWords, mSymbols;
    private String mCurrentWord = "";
    private EditText mTextBox;
    /**
     * mTotalKeys counts keyboard presses; mCorrectKeys counts edits that grew the text while
     * keeping it a prefix of mCurrentWord.
     */
    private int mTotalKeys, mCorrectKeys, mMode;
    /**
     * Set once the accuracy dialog has been shown, so the next Back leaves; any text change clears
     * it, so further typing earns a fresh dialog.
     */
    private boolean mBackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        init();
    }

    /**
     * Text from the previous watcher call, used to tell growth from deletion.
     */
    private String mLastText = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyPressedEvent event){
        // Shift, mode change and delete are not counted, so they neither raise the total nor lower
        // the accuracy.
        if (event.code != Keyboard.KEYCODE_SHIFT && event.code != Keyboard.KEYCODE_MODE_CHANGE && event.code != Keyboard.KEYCODE_DELETE) {
            mTotalKeys++;
        }
    }

    private void init() {
        mWords = new ArrayList<>();
        mSymbols = new ArrayList<>();
        mTextBox = findViewById(R.id.word);
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.words);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ( (line = reader.readLine()) != null )
                mWords.add(line);
            inputStream.close();
            inputStream = getResources().openRawResource(R.raw.symbols);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            while ( (line = reader.readLine()) != null )
                mSymbols.add(line);
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This runs before the watcher is attached, so its setText("") does not reach
        // onTextChanged.
        nextWord();
        mTextBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example with mCurrentWord "cat": going from "" to "c" grows the text and keeps a
                // prefix, so it counts; "c" to "cx" grows but is no prefix; deleting back to "c"
                // shrinks and is ignored.
                if (mLastText.length() < s.length() && mCurrentWord.startsWith(s.toString())) {
                    mCorrectKeys++;
                }
                ((TextView) findViewById(R.id.stats)).setText(mCorrectKeys + "/" + mTotalKeys);
                mLastText = s.toString();
                // A full match scales the box to double size while fading it out; scale and alpha
                // are restored and the next word loaded only when that animation ends.
                if (mCurrentWord.equals(s.toString())) {
                    mTextBox.animate().scaleX(2f).scaleY(2f).alpha(0f).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mTextBox.setScaleX(1f);
                            mTextBox.setScaleY(1f);
                            mTextBox.setAlpha(1f);
                            nextWord();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
                mBackPressed = false;
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        // setMode calls nextWord again, so the word picked above is replaced straight away.
        setMode(0);
    }

    @SuppressLint("WrongViewCast")
    private void nextWord() {
        if (mMode == 0) {
            mCurrentWord = mWords.get(new Random().nextInt(mWords.size()));
        } else {
            mCurrentWord = mSymbols.get(new Random().nextInt(mSymbols.size()));
        }
        findViewById(R.id.header).setAlpha(0f);
        findViewById(R.id.header).animate().alpha(1f).setDuration(500);
        ((TextView) findViewById(R.id.type)).setText("Type the following " + (mMode == 0 ? "word" : "symbols"));
        ((TextView) findViewById(R.id.challenge)).setText(mCurrentWord);
        // Once the watcher is attached, this clear also fires onTextChanged; the text shrinks, so
        // no key is counted.
        mTextBox.setText("");
        mLastText = "";
    }

    @Override
    public void onBackPressed() {
        // The dialog is skipped when no key was counted, which also avoids dividing by zero.
        // Example: 7 correct of 9 gives 700/9 = 77.7, cast down to 77%.
        if (!mBackPressed && mTotalKeys > 0) {
            new AlertDialog.Builder(this).setTitle("Accuracy").setMessage(mCorrectKeys + " correct keystrokes out of " + mTotalKeys + ". Your accuracy was " + ((int) (mCorrectKeys * 100.0 / mTotalKeys)) + "%")
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The repeated call now finds mBackPressed set and falls through to
                            // the default Back behaviour.
                            PracticeActivity.this.onBackPressed();
                        }
                    })
                    .show();
            mBackPressed = true;
        } else
            super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Key events are counted only while this screen is between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("WrongViewCast")
    private void setMode(int mode) {
        mMode = mode;
        findViewById(R.id.letters).setAlpha(0.5f);
        findViewById(R.id.symbols).setAlpha(0.5f);
        // nextWord runs after mMode is updated, so the new entry comes from that mode's list.
        nextWord();
        switch (mMode) {
            case 0:
                findViewById(R.id.letters).setAlpha(1f);
                findViewById(R.id.letters).setBackground(getResources().getDrawable(R.drawable.difficulty_selector));
                findViewById(R.id.symbols).setBackground(getResources().getDrawable(android.R.color.transparent));
                break;
            case 1:
                findViewById(R.id.symbols).setAlpha(1f);
                findViewById(R.id.letters).setBackground(getResources().getDrawable(android.R.color.transparent));
                findViewById(R.id.symbols).setBackground(getResources().getDrawable(R.drawable.difficulty_selector));
                break;
        }
    }

    public void letters(View view) {
        setMode(0);
        BlankKeyboardApp.getInstance().vibrate();
    }

    public void symbols(View view) {
        setMode(1);
        BlankKeyboardApp.getInstance().vibrate();
    }
}
