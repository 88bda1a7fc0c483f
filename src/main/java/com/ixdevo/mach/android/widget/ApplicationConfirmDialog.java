/*
 * Shows a confirmation dialog that lists up to twelve name/value rows from a list of items and
 * reports the user's button choice to a caller-supplied Handler. onCreate inflates the common
 * confirm layout, wires the ok and return buttons to ApplicationConfirmOkListener and
 * ApplicationConfirmReturnListener, then fills one pair of text views per item using the two
 * index-to-id lookups. The listeners read the package-private handler and readCheckBox fields, so
 * the message they send depends on the checkbox state at click time. Neither listener dismisses
 * the dialog, which leaves that to whoever handles the message.
 */
package com.ixdevo.mach.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.ApplicationCofirmDialogShowItem;

import java.util.List;

public class ApplicationConfirmDialog extends Dialog {
	private Button okButton;
	private Button returnButton;
	private String okText;
	private String returnText;
	/**
	 * Receives the button messages; when it is null, button clicks send nothing.
	 */
	Handler handler;

	/**
	 * Rows to display in list order; only the first twelve are shown, and a null or empty list
	 * leaves every row as the layout defines it.
	 */
	private List<ApplicationCofirmDialogShowItem> items;

	/**
	 * Looked up in onCreate, so it is null until the dialog has been created; the listeners treat
	 * null as unchecked.
	 */
	CheckBox readCheckBox;

	public ApplicationConfirmDialog(Context context,
			List<ApplicationCofirmDialogShowItem> items, Handler import_handler) {
		super(context, R.style.commonDialog);

		this.handler = import_handler;
		this.items = items;
	}

	/**
	 * Maps a row index from 0 to 11 to its name text view id; any other index returns 0, and
	 * onCreate never asks for one because its loop stops at index 11.
	 */
	private int getNameViewId(int index) {
		int result = 0;

		switch (index) {
		case 0: {
			result = R.id.textViewName0;
			break;
		}

		case 1: {
			result = R.id.textViewName1;
			break;
		}
		case 2: {
			result = R.id.textViewName2;
			break;
		}

		case 3: {
			result = R.id.textViewName3;
			break;
		}

		case 4: {
			result = R.id.textViewName4;
			break;
		}

		case 5: {
			result = R.id.textViewName5;
			break;
		}

		case 6: {
			result = R.id.textViewName6;
			break;
		}

		case 7: {
			result = R.id.textViewName7;
			break;
		}

		case 8: {
			result = R.id.textViewName8;
			break;
		}

		case 9: {
			result = R.id.textViewName9;
			break;
		}

		case 10: {
			result = R.id.textViewName10;
			break;
		}

		case 11: {
			result = R.id.textViewName11;
			break;
		}

		default: {
			break;
		}
		}

		return result;
	}

	/**
	 * Same mapping as getNameViewId, but for the value text views, again returning 0 for indices
	 * outside 0 to 11.
	 */
	private int getValueViewId(int index) {
		int result = 0;

		switch (index) {
		case 0: {
			result = R.id.textViewValue0;
			break;
		}

		case 1: {
			result = R.id.textViewValue1;
			break;
		}
		case 2: {
			result = R.id.textViewValue2;
			break;
		}

		case 3: {
			result = R.id.textViewValue3;
			break;
		}

		case 4: {
			result = R.id.textViewValue4;
			break;
		}

		case 5: {
			result = R.id.textViewValue5;
			break;
		}

		case 6: {
			result = R.id.textViewValue6;
			break;
		}

		case 7: {
			result = R.id.textViewValue7;
			break;
		}

		case 8: {
			result = R.id.textViewValue8;
			break;
		}

		case 9: {
			result = R.id.textViewValue9;
			break;
		}

		case 10: {
			result = R.id.textViewValue10;
			break;
		}

		case 11: {
			result = R.id.textViewValue11;
			break;
		}

		default: {
			break;
		}
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.common_confirm_dialog);

		okButton = (Button) findViewById(R.id.buttonOk);
		if (okButton != null) {
			if (okText != null && !okText.equals("")) {
				okButton.setText(okText);
			}

			okButton.setOnClickListener(new ApplicationConfirmOkListener(this));
		}

		returnButton = (Button) findViewById(R.id.buttonReturn);
		if (returnButton != null) {
			if (returnText != null && !returnText.equals("")) {
				returnButton.setText(returnText);
			}

			returnButton.setOnClickListener(new ApplicationConfirmReturnListener(this));
		}

		readCheckBox = (CheckBox) findViewById(R.id.checkBoxRead);

		// The buttons and checkbox are already bound at this point, so an empty list still yields
		// a working dialog with only the buttons active.
		if (items == null || items.size() == 0) {
			return;
		}

		int length = items.size();

		// Stops at the smaller of the list size and twelve rows; with 15 items, indices 0 to 11
		// are shown and items 12 to 14 are ignored.
		for (int index = 0; index < length && index <= 11; index++) {
			// Any exception in a row, such as a missing view in the layout, silently abandons the
			// rest of that row, while later rows are still filled.
			try {
				ApplicationCofirmDialogShowItem itemToShow = items.get(index);
				TextView nameTextView = (TextView) findViewById(getNameViewId(index));
				nameTextView.setText(itemToShow.getName());

				// 0 means black , 1 means red.
				if (itemToShow.getName_show_type() == 0) {
					nameTextView.setTextColor(Color.BLACK);
				} else if (itemToShow.getName_show_type() == 1) {
					nameTextView.setTextColor(Color.RED);
					nameTextView.getPaint().setFakeBoldText(true);
				}

				// Rows are made visible only once filled, so rows beyond the list keep the
				// layout's own visibility.
				nameTextView.setVisibility(View.VISIBLE);

				TextView valueTextView = (TextView) findViewById(getValueViewId(index));
				valueTextView.setText(itemToShow.getValue());

				// Same show-type rule as the name: any value other than 0 or 1 keeps the colour
				// and weight the layout gives the text.
				if (itemToShow.getValue_show_type() == 0) {
					valueTextView.setTextColor(Color.BLACK);
				} else if (itemToShow.getValue_show_type() == 1) {
					valueTextView.setTextColor(Color.RED);
					valueTextView.getPaint().setFakeBoldText(true);
				}

				valueTextView.setVisibility(View.VISIBLE);

			} catch (Exception e) {

			}

		}
	}

	@Override
	public void show() {
		// Any exception from super.show is printed and swallowed, so callers get no signal that
		// the dialog failed to appear.
		try {
			super.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
	}
	
	
}
