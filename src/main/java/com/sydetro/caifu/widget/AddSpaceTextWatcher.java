package com.sydetro.caifu.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Puts spaces into a number while it is typed, so it reads in groups (a bank card number in
 * groups of four). It attaches itself to the EditText; maxLength counts the spaces too.
 */
public class AddSpaceTextWatcher implements TextWatcher {

	/** How the digits are grouped. */
	public enum SpaceType {
		/** groups of four: 6222 0212 3456 7890 */
		bankCardNumberType,
		/** 3-4-4: 138 0013 8000 */
		mobilePhoneNumberType,
		/** 6-8-4: 110101 19900101 1234 */
		IDCardNumberType
	}

	private final EditText editText;
	private SpaceType spaceType = SpaceType.bankCardNumberType;
	private boolean formatting;

	public AddSpaceTextWatcher(EditText editText, int maxLength) {
		this.editText = editText;
		if (maxLength > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		editText.addTextChangedListener(this);
	}

	public AddSpaceTextWatcher setSpaceType(SpaceType type) {
		this.spaceType = type;
		return this;
	}

	private boolean isSpaceAt(int digitsBefore) {
		switch (spaceType) {
		case mobilePhoneNumberType:
			return digitsBefore == 3 || digitsBefore == 7;
		case IDCardNumberType:
			return digitsBefore == 6 || digitsBefore == 14;
		default:
			return digitsBefore > 0 && digitsBefore % 4 == 0;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting) {
			return;
		}
		String raw = s.toString().replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < raw.length(); i++) {
			if (isSpaceAt(i)) {
				sb.append(' ');
			}
			sb.append(raw.charAt(i));
		}
		String text = sb.toString();
		if (!text.equals(s.toString())) {
			formatting = true;
			int cursor = editText.getSelectionEnd();
			int digitsBeforeCursor = s.subSequence(0, Math.min(cursor, s.length())).toString()
					.replace(" ", "").length();
			s.replace(0, s.length(), text);
			// the cursor stays after the same digit
			int pos = 0;
			int digits = 0;
			while (pos < s.length() && digits < digitsBeforeCursor) {
				if (s.charAt(pos) != ' ') {
					digits++;
				}
				pos++;
			}
			editText.setSelection(Math.min(pos, s.length()));
			formatting = false;
		}
	}
}
