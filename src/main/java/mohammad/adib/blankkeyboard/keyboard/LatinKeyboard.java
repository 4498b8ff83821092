/*
 * Builds a keyboard from an XML layout and keeps handles on the enter, space, mode-change and
 * language-switch keys as the parent parses them. Saved copies of the last two hold their original
 * geometry, so the language-switch key can be hidden by giving its width to the mode-change key
 * and later restored. The enter key's label or icon is then set from the editor's action options.
 */
package mohammad.adib.blankkeyboard.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

import mohammad.adib.blankkeyboard.R;

public class LatinKeyboard extends Keyboard {

	private Key mEnterKey;
	private Key mSpaceKey;

	private Key mModeChangeKey;
	private Key mLanguageSwitchKey;

	private Key mSavedModeChangeKey;
	private Key mSavedLanguageSwitchKey;

	public LatinKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}

	public LatinKeyboard(Context context, int layoutTemplateResId,
			CharSequence characters, int columns, int horizontalPadding) {
		super(context, layoutTemplateResId, characters, columns,
				horizontalPadding);
	}

	/**
	 * Called by the parent once for each key in the layout; the key is returned unchanged, and
	 * recording it here is what lets the setters below find it.
	 */
	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		LatinKey key = new LatinKey(res, parent, x, y, parser);
		// Code 10 is the newline character sent by the enter key.
		if (key.codes[0] == 10) {
			mEnterKey = key;
		} else if (key.codes[0] == ' ') {
			mSpaceKey = key;
		} else if (key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE) {
			mModeChangeKey = key;
			// A second key built from the same XML element is never resized, so it keeps the
			// original width and x that setLanguageSwitchKeyVisibility restores.
			mSavedModeChangeKey = new LatinKey(res, parent, x, y, parser);
		} else if (key.codes[0] == LatinKeyboardView.KEYCODE_LANGUAGE_SWITCH) {
			mLanguageSwitchKey = key;
			mSavedLanguageSwitchKey = new LatinKey(res, parent, x, y, parser);
		}
		return key;
	}

	/**
	 * Needs both the mode-change and language-switch keys in the parsed layout. Example for
	 * hiding: widths 60 and 40 give the mode-change key 100 and the switch key 0.
	 */
	void setLanguageSwitchKeyVisibility(boolean visible) {
		if (visible) {
			mModeChangeKey.width = mSavedModeChangeKey.width;
			mModeChangeKey.x = mSavedModeChangeKey.x;
			mLanguageSwitchKey.width = mSavedLanguageSwitchKey.width;
			mLanguageSwitchKey.icon = mSavedLanguageSwitchKey.icon;
			mLanguageSwitchKey.iconPreview = mSavedLanguageSwitchKey.iconPreview;
		} else {
			mModeChangeKey.width = mSavedModeChangeKey.width
					+ mSavedLanguageSwitchKey.width;
			mLanguageSwitchKey.width = 0;
			mLanguageSwitchKey.icon = null;
			mLanguageSwitchKey.iconPreview = null;
		}
	}

	void setImeOptions(Resources res, int options) {
		if (mEnterKey == null) {
			return;
		}

		// The no-enter-action flag is kept in the mask, so when it is set the value matches no
		// action case and the return icon is shown.
		switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
		case EditorInfo.IME_ACTION_GO:
			mEnterKey.iconPreview = null;
			mEnterKey.icon = null;
			mEnterKey.label = res.getText(R.string.label_go_key);
			break;
		case EditorInfo.IME_ACTION_NEXT:
			mEnterKey.iconPreview = null;
			mEnterKey.icon = null;
			mEnterKey.label = res.getText(R.string.label_next_key);
			break;
		case EditorInfo.IME_ACTION_SEARCH:
			mEnterKey.icon = res.getDrawable(R.drawable.sym_keyboard_search);
			mEnterKey.label = null;
			break;
		case EditorInfo.IME_ACTION_SEND:
			mEnterKey.iconPreview = null;
			mEnterKey.icon = null;
			mEnterKey.label = res.getText(R.string.label_send_key);
			break;
		default:
			mEnterKey.icon = res.getDrawable(R.drawable.sym_keyboard_return);
			mEnterKey.label = null;
			break;
		}
	}

	static class LatinKey extends Keyboard.Key {

		public LatinKey(Resources res, Keyboard.Row parent, int x, int y,
				XmlResourceParser parser) {
			super(res, parent, x, y, parser);
		}
	}
}
