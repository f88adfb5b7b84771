// Stand-in for the phone's contacts provider (authority "contacts" of android.provider.Contacts),
// which Robolectric doesn't have: people with their primary phone, their phones and their contact
// methods (postal addresses) in an SQLite store of its own; answers the queries and inserts of
// People, People.Phones and People.ContactMethods.
package stubs.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Contacts;

import java.util.List;

public class ContactsProvider extends ContentProvider {

	private static final int PEOPLE = 1;
	private static final int PERSON = 2;
	private static final int FILTER = 3;
	private static final int PHONES = 4;
	private static final int METHODS = 5;
	private static final int PHOTO = 6;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(Contacts.AUTHORITY, "people", PEOPLE);
		MATCHER.addURI(Contacts.AUTHORITY, "people/#", PERSON);
		MATCHER.addURI(Contacts.AUTHORITY, "people/filter/*", FILTER);
		MATCHER.addURI(Contacts.AUTHORITY, "people/#/phones", PHONES);
		MATCHER.addURI(Contacts.AUTHORITY, "people/#/contact_methods", METHODS);
		MATCHER.addURI(Contacts.AUTHORITY, "people/#/photo", PHOTO);
	}

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		// The store lives in memory and starts empty with each onCreate, unlike the platform's
		// provider, which keeps contacts in a database file from one process to the next.
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY, name TEXT, phonetic_name TEXT,"
				+ " starred INTEGER DEFAULT 0, primary_phone INTEGER)");
		mDb.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, person INTEGER, type INTEGER, number TEXT,"
				+ " label TEXT)");
		mDb.execSQL("CREATE TABLE contact_methods (_id INTEGER PRIMARY KEY, person INTEGER, kind INTEGER,"
				+ " data TEXT, type INTEGER, label TEXT)");
		// a person's row shows the number, type and label of the primary phone
		mDb.execSQL("CREATE VIEW people_view AS SELECT people._id AS _id, name, phonetic_name, starred,"
				+ " primary_phone, number, type, label FROM people LEFT JOIN phones ON phones._id = primary_phone");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> segments = uri.getPathSegments();
		String table = "people_view";
		String where = null;
		String arg = null;
		switch (MATCHER.match(uri)) {
		case PEOPLE:
			break;
		case PERSON:
			where = "_id = ?";
			arg = segments.get(1);
			break;
		case FILTER:
			where = "name LIKE ?";
			arg = "%" + segments.get(2) + "%";
			break;
		case PHONES:
			table = "phones";
			where = "person = ?";
			arg = segments.get(1);
			break;
		case METHODS:
			table = "contact_methods";
			where = "person = ?";
			arg = segments.get(1);
			break;
		case PHOTO:
			return new MatrixCursor(projection); // the store holds no photos
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (where != null) {
			selection = selection == null ? where : where + " AND (" + selection + ")";
			String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
			args[0] = arg;
			if (selectionArgs != null) {
				System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
			}
			selectionArgs = args;
		}
		Cursor cursor = mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/** Adds a person, or a phone or contact method of one; a person's first phone is the primary. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		String table;
		switch (MATCHER.match(uri)) {
		case PEOPLE:
			table = "people";
			break;
		case PHONES:
			table = "phones";
			break;
		case METHODS:
			table = "contact_methods";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String person = table.equals("people") ? null : uri.getPathSegments().get(1);
		if (person != null) {
			row.put("person", person);
		}
		long id = mDb.insert(table, null, row);
		if (table.equals("phones")) {
			mDb.execSQL("UPDATE people SET primary_phone = ? WHERE _id = ? AND primary_phone IS NULL",
					new Object[] { id, person });
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, unlike the platform's provider, which gives the MIME type of
		// people, phones and contact methods.
		return null; // the app asks for no types
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The platform's provider changes the matching rows here; this stub throws for every URI.
		throw new UnsupportedOperationException("the app changes no contacts");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The platform's provider removes the matching rows here; this stub throws for every URI.
		throw new UnsupportedOperationException("the app deletes no contacts");
	}
}
