/*
 * Stands in for the phone's contacts provider (authority com.android.contacts): its phone numbers,
 * each with the contact's name and sort key, answered to a query of any of those columns.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;

public class PhoneContacts extends ContentProvider {
	private static final List<String[]> entries = new ArrayList<String[]>();

	/** Installs the provider with these contacts, given as name, number and sort key in turn. */
	public static void install(String... nameNumberKey) {
		entries.clear();
		for (int i = 0; i + 2 < nameNumberKey.length; i += 3)
			entries.add(Arrays.copyOfRange(nameNumberKey, i, i + 3));
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> columns = Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY);
		List<String[]> rows = new ArrayList<String[]>(entries);
		if (Phone.SORT_KEY_PRIMARY.equals(sortOrder))
			rows.sort(Comparator.comparing(e -> e[2]));
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] e : rows) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++)
				row[i] = e[columns.indexOf(projection[i])];
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
