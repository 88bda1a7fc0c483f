/*
 * Stands in for the phone's contacts provider (authority com.android.contacts): its contacts, each
 * with one mobile number, its name and sort key. A query of a contact's address (contacts/id) or of
 * the phone numbers, all or those of one contact (contact_id = ?), answers the columns asked for,
 * or with none asked for, every column that it keeps, as a contacts provider does.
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
		String[] columns = { Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Phone.HAS_PHONE_NUMBER, Phone.TYPE };
		String[] names = projection == null ? columns : projection;
		String contact = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment()
				: selection != null && selection.startsWith(Phone.CONTACT_ID) ? selectionArgs[0] : null;
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 0; i < entries.size(); i++) {
			String[] e = entries.get(i);
			if (contact == null || contact.equals(String.valueOf(i + 1)))
				rows.add(new Object[] { i + 1, i + 1, e[0], e[1], e[2], 1, Phone.TYPE_MOBILE });
		}
		if (Phone.SORT_KEY_PRIMARY.equals(sortOrder))
			rows.sort(Comparator.comparing(r -> (String) r[4]));
		MatrixCursor cursor = new MatrixCursor(names);
		for (Object[] r : rows) {
			Object[] row = new Object[names.length];
			for (int i = 0; i < names.length; i++)
				row[i] = r[Arrays.asList(columns).indexOf(names[i])];
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Gives null, unlike Android's contacts provider, which names a MIME type for its URIs.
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
