/*
 * Builds one white row, an EditText beside an OK button, attaches it to the bottom of the
 * activity's content and keeps it hidden until showInputPanel. setCallBack must have given both
 * callbacks before text is typed or confirmed, since they are run directly. The window listens to
 * itself: text changes go to onValueChanged, while the button and the IME done action both hide
 * the row and then run finish. The same views are reused for every input, so each showInputPanel
 * resets type, filters and text.
 */
package com.ralvenia.warx.fun;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text field with a confirm button at the bottom of the activity, over the game, for the engine's
 * text input.
 */
public class InputWindow implements TextWatcher, TextView.OnEditorActionListener, View.OnClickListener {
	private final Activity activity;
	private final LinearLayout panel;
	private final EditText edit;
	private Runnable onValueChanged, finish;

	public InputWindow(Activity activity) {
		this.activity = activity;
		edit = new EditText(activity);
		edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit.setOnEditorActionListener(this);
		Button ok = new Button(activity);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(this);
		panel = new LinearLayout(activity);
		panel.setBackgroundColor(Color.WHITE);
		// Width 0 with weight 1 lets the field take all the width the button leaves.
		panel.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		panel.addView(ok);
		panel.setVisibility(View.GONE);
		// addContentView appends the row as a later child of the content view, so it sits over the
		// game; Gravity.BOTTOM anchors it to the bottom edge.
		activity.addContentView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** onValueChanged runs on each change of the text, finish when the text is confirmed. */
	public void setCallBack(Runnable onValueChanged, Runnable finish) {
		this.onValueChanged = onValueChanged;
		this.finish = finish;
	}

	/** charLimit of 0 or less sets no limit; a longer txt is cut to it. */
	public void showInputPanel(String txt, boolean isMultiLine, int inputType, int charLimit) {
		// The listener is taken off while the starting text is set, so setText does not run
		// onValueChanged, and it is put back afterwards.
		edit.removeTextChangedListener(this);
		edit.setInputType(isMultiLine ? inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE : inputType);
		// The filters are replaced on every call, so a limit from an earlier input does not
		// linger; the filter also cuts the starting text, e.g. abcdefg with limit 5 shows abcde.
		edit.setFilters(charLimit > 0 ? new InputFilter[] {new InputFilter.LengthFilter(charLimit)}
				: new InputFilter[0]);
		edit.setText(txt);
		// Puts the cursor after the last character.
		edit.setSelection(edit.length());
		edit.addTextChangedListener(this);
		panel.setVisibility(View.VISIBLE);
		// Moves the row to the last child, so it draws over views added after it, such as a movie
		// layer.
		panel.bringToFront();
		edit.requestFocus();
		inputMethodManager().showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}

	public String getText() {
		return edit.getText().toString();
	}

	public void hideWindow() {
		// The keyboard is hidden through the field's window token before the row is hidden.
		inputMethodManager().hideSoftInputFromWindow(edit.getWindowToken(), 0);
		panel.setVisibility(View.GONE);
	}

	private InputMethodManager inputMethodManager() {
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		onValueChanged.run();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other actions return false so the system handles them as usual.
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}
		onClick(v);
		return true;
	}

	/** The confirm button, and the keyboard's done action. */
	@Override
	public void onClick(View v) {
		hideWindow();
		finish.run();
	}
}
