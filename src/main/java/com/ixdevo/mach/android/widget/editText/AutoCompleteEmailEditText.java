/*
 * E-mail field that suggests addresses. On each filter pass it replaces the adapter with the text
 * typed before '@' joined to each of the eight fixed domains. The normal filtering then narrows
 * that list to the entries that match what was typed.
 */
package com.ixdevo.mach.android.widget.editText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

/**
 * E-mail input that offers the typed name with the common mail domains.
 */
public class AutoCompleteEmailEditText extends AutoCompleteTextView {

	private static final String[] domains = { "qq.com", "163.com", "126.com", "sina.com", "sohu.com", "139.com", "gmail.com", "hotmail.com" };

	public AutoCompleteEmailEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Suggestions appear from the first typed character.
		setThreshold(1);
		setAdapter(addressesFor(""));
	}

	private ArrayAdapter<String> addressesFor(CharSequence text) {
		String name = text.toString();
		if (name.indexOf('@') >= 0)
			name = name.substring(0, name.indexOf('@'));
		ArrayList<String> addresses = new ArrayList<String>();
		for (String domain : domains)
			addresses.add(name + "@" + domain);
		return new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, addresses);
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		setAdapter(addressesFor(text));
		super.performFiltering(text, keyCode);
	}
}
