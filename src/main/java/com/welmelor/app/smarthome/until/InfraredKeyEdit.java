package com.welmelor.app.smarthome.until;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welmelor.app.R;

/**
 * A custom infrared key: a button that sends or learns the key, and an edit field in its place for
 * renaming it. A long press on the button switches to the edit field; the screen switches back
 * when the name is confirmed. Screens that only control keys turn the long press off.
 */
public class InfraredKeyEdit extends FrameLayout {

	public Button button;
	public EditText editText;

	public InfraredKeyEdit(Context context) {
		this(context, null);
	}

	public InfraredKeyEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		button = new Button(context);
		button.setText(R.string.custom);
		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setVisibility(View.GONE);
		addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		button.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				editText.setText(button.getText());
				button.setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				editText.setSelection(editText.getText().length());
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(editText, 0);
				}
				return true;
			}
		});
	}

	/**
	 * Turns off renaming by long press.
	 */
	public void proLongClick() {
		button.setOnLongClickListener(null);
		button.setLongClickable(false);
	}

	/**
	 * Shows name as the key's label.
	 */
	public void setText(String name) {
		button.setText(name);
		editText.setText(name);
	}
}
