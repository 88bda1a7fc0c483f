/*
 * onCreate reads every phone row from the contacts provider once, in sort-key order. It fills
 * three parallel lists that share one index (names, cleaned numbers and display rows) and a map
 * from letter to first position. A contact with several numbers gives one row per number. The left
 * top-bar button closes with no result. The right one collects the checked positions and returns
 * the names and numbers at those positions.
 */
package com.ixdevo.mach.android.widget.sortcontactlistview;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixdevo.mach.android.widget.LetterListView.MyLetterListView;
import com.ixdevo.mach.android.widget.LetterListView.OnLetterChangedListener;
import com.ixdevo.mach.android.widget.topBar.TopBar;
import com.ixdevo.mach.android.widget.topBar.TopBarListener;
import com.ixdevo.mach.android.yibaofu.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contact picker: the phone numbers of the contacts in sort-key order, with an A-Z strip to jump;
 * the right button returns the ticked ones as "nameArrays" and "phoneNumberArrays", paired by index.
 */
public class SortListViewMainActivity extends Activity implements TopBarListener, OnLetterChangedListener {

	private ListView listView;
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<String> numbers = new ArrayList<String>();
	/**
	 * Maps each letter to the position of its first row. Rows whose key does not start with A–Z go
	 * under "#".
	 */
	private HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sort_list_view_main);
		((TopBar) findViewById(R.id.topBar)).setListener(this);
		((MyLetterListView) findViewById(R.id.MyLetterListView01)).setOnLetterChangedListener(this);

		ArrayList<String> rows = new ArrayList<String>();
		// Sorting by the primary sort key keeps rows for the same letter together, which
		// letterIndex relies on.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY }, null, null, Phone.SORT_KEY_PRIMARY);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String sortKey = cursor.getString(2);
				// A null or empty key becomes '#'. For example, a key starting with "z" gives "Z",
				// and one starting with a digit gives "#".
				char first = sortKey != null && sortKey.length() > 0 ? Character.toUpperCase(sortKey.charAt(0)) : '#';
				String letter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
				// Only the first row for each letter is recorded, so a jump lands at the start of
				// that letter's group.
				if (!letterIndex.containsKey(letter))
					letterIndex.put(letter, names.size());
				names.add(cursor.getString(0));
				// Only digits and '+' are kept, so "+86 138-0000" becomes "+861380000". The
				// visible row shows the raw number.
				numbers.add(cursor.getString(1).replaceAll("[^0-9+]", ""));
				rows.add(cursor.getString(0) + "  " + cursor.getString(1));
			}
			cursor.close();
		}
		listView = (ListView) findViewById(R.id.list_view);
		// Multiple choice lets the ListView track the checked rows that onRightClick reads.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
	}

	public void onLetterChanged(String letter) {
		// A letter with no contacts has no entry, and the list does not move.
		if (letterIndex.get(letter) != null)
			listView.setSelection(letterIndex.get(letter));
	}

	public void onLeftClick() {
		finish();
	}

	public void onRightClick() {
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		ArrayList<String> pickedNames = new ArrayList<String>();
		ArrayList<String> pickedNumbers = new ArrayList<String>();
		// Positions match the lists' indices because each row was added in the same loop pass as
		// its name and number.
		for (int i = 0; i < names.size(); i++) {
			if (checked.get(i)) {
				pickedNames.add(names.get(i));
				pickedNumbers.add(numbers.get(i));
			}
		}
		Intent data = new Intent();
		data.putExtra("nameArrays", pickedNames.toArray(new String[0]));
		data.putExtra("phoneNumberArrays", pickedNumbers.toArray(new String[0]));
		// The returned arrays have the same length and are paired by index.
		setResult(RESULT_OK, data);
		finish();
	}
}
