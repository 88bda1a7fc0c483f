/*
 * Keeps the comma-separated recipient field on the SMS screen in step with the activity's parallel
 * contactNames and contactPhones lists. beforeTextChanged snapshots the trimmed text into
 * lastText, so onTextChanged can restore it when an insert or delete is not at the end. A typed
 * 11-digit entry that matches the mobile pattern is added to both lists as both name and phone.
 * Deleting into the last entry removes the last pair. contactsSelected is updated along the way,
 * and afterTextChanged moves the cursor to the end of the trimmed text.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收信人的手机号列表
 */
class PhoneListWatcher implements TextWatcher {

	/**
	 * lastLength is compared only in the start-at-0 insert branch and is updated from lastText
	 * there.
	 */
	int lastLength = 0;
	String lastText = "";

	final InputSmsStoreInfoActivity activity;

	PhoneListWatcher(InputSmsStoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 光标移到末尾
		activity.contactInput.setSelection(activity.contactInput.getText().toString().trim().length());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		lastText = activity.contactInput.getText().toString().trim();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(count > 0) {
			String inputText = activity.contactInput.getText().toString().trim();
			String[] array = inputText.split("\\,");

			// When the number of entries equals the list size, nothing is added; the text is only
			// redrawn if matchesList reports a difference.
			if(array.length == activity.contactNames.size()) {
				activity.contactsSelected = false;

				if(!activity.matchesList(array, activity.contactNames)) {
					activity.refreshContactText();
				}
			} else {
				if(start != 0 && start != inputText.length() - 1) {
					activity.contactInput.setText(lastText);
				} else {
					if(start == 0 && inputText.length() != 1) {
						if(inputText.length() != lastLength) {
							lastLength = lastText.length();
							activity.contactInput.setText(lastText);
						}
					} else {
						String tempString = array[array.length - 1];
						// Example: "13800000000" is 11 digits with prefix 13, so it matches and is
						// appended. "12000000000" is 11 digits but fails, so only
						// refreshContactText runs. Under 11 digits sets contactsSelected to true.
						String phonePattern = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9])\\d{8}$";
						Pattern pattern = Pattern.compile(phonePattern);

						Matcher matcher = pattern.matcher(tempString);

						if(tempString.length() == 11 && !matcher.matches()) {
							activity.contactsSelected = false;
							activity.refreshContactText();
						} else if(tempString.length() == 11 && matcher.matches()) {
							activity.contactsSelected = false;

							// 手工录入的号码同时作为联系人名称和号码
							activity.contactNames.add(tempString);
							activity.contactPhones.add(tempString);

							activity.refreshContactText();
						} else {
							// 是否已选联系人
							activity.contactsSelected = true;
						}
					}
				}
			}
		} else if(before > 0){
			String inputText = activity.contactInput.getText().toString().trim();

			// Deletion is only kept at the end: when start differs from the trimmed length, the
			// old text is put back.
			if(start != inputText.length()) {
				activity.contactInput.setText(lastText);
			} else {
				String[] array = inputText.split("\\,");
				String tempNumber = array[array.length - 1];

				if(array.length <= activity.contactNames.size()) {
					if(!tempNumber.equalsIgnoreCase(activity.contactNames.get(activity.contactNames.size() - 1))) {
						// 是否已选联系人
						activity.contactsSelected = false;

						if(activity.contactNames.size() > 0) {
							activity.contactNames.remove(activity.contactNames.size() - 1);
							activity.contactPhones.remove(activity.contactPhones.size() - 1);

							activity.refreshContactText();
						}
					} else {
						// 是否已选联系人
						activity.contactsSelected = true;
					}
				} else {
					// 是否已选联系人
					activity.contactsSelected = false;
				}
			}
		}
	}
}
