/*
 * Exposes five SQLite tables (Services, Settings, Tour, Specials and Rewards) through the Android
 * content provider interface. A static UriMatcher turns each request URI into an integer code for
 * either a whole table or one numeric row of it. Every operation switches on that code to pick the
 * table and, for row URIs, to add an _id condition. Queries go through SQLiteQueryBuilder with a
 * per-table projection map and a per-table default sort, and inserts first fill absent columns
 * with empty strings. Writes notify observers of the request URI, and query cursors watch their
 * own URI, so open cursors learn of later changes.
 */
package com.selreza.salonmobileapps.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class SalonProvider extends ContentProvider {

	private static final String TAG = "SalonProvider";

	/**
	 * Column maps handed to SQLiteQueryBuilder in query. A projection naming a column absent from
	 * the table's map is rejected by the builder, and a null projection selects every mapped
	 * column.
	 */
	private static HashMap<String, String> sServicesProjectionMap;

	private static HashMap<String, String> sSettingsProjectionMap;

	private static HashMap<String, String> sTourProjectionMap;

	private static HashMap<String, String> sSpecialsProjectionMap;

	private static HashMap<String, String> sRewardsProjectionMap;

	/**
	 * Match codes come in pairs: the odd code stands for a whole table and the next even code for
	 * one row of it, addressed by numeric id.
	 */
	private static final int SERVICES = 1;
	private static final int SERVICES_ID = 2;

	private static final int SETTINGS = 3;
	private static final int SETTINGS_ID = 4;

	private static final int TOUR = 5;
	private static final int TOUR_ID = 6;
	
	private static final int SPECIAL = 7;
	private static final int SPECIAL_ID = 8;
	
	private static final int REWARDS = 9;
	private static final int REWARDS_ID= 10;
	
	/**
	 * Shared by getType, delete, insert and query to turn a URI into one of the codes above.
	 */
	private static final UriMatcher sUriMatcher;

	/**
	 * Set once in onCreate; delete, insert, query and update each ask it for a database on every
	 * call.
	 */
	private DatabaseHelper mOpenHelper;

	static {
		// NO_MATCH makes any unregistered path match -1, which reaches the default branch, or the
		// throw after the switch in getType, and raises IllegalArgumentException.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The # wildcard matches only a numeric segment, so Services/12 yields SERVICES_ID while
		// Services/abc matches nothing.
		sUriMatcher.addURI("com.selreza.salonmobileapps.franks", "Services",
				SERVICES);
		sUriMatcher.addURI("com.selreza.salonmobileapps.franks", "Services/#",
				SERVICES_ID);
		sUriMatcher.addURI("com.selreza.salonmobileapps.franks", "Settings", SETTINGS);
		sUriMatcher.addURI("com.selreza.salonmobileapps.franks", "Settings/#",
				SETTINGS_ID);
		
		sUriMatcher.addURI("com.selreza.salonmobileapps.franks", "Tour", TOUR);
		sUriMatcher.addURI("com.selreza.salonmobileapps.franks", "Tour/#", TOUR_ID);
		
		sUriMatcher.addURI("com.selreza.salonmobileapps.franks", "Specials", SPECIAL);
		sUriMatcher.addURI("com.selreza.salonmobileapps.franks", "Specials/#", SPECIAL_ID);
		
		sUriMatcher.addURI("com.selreza.salonmobileapps.franks", "Rewards", REWARDS);
		sUriMatcher.addURI("com.selreza.salonmobileapps.franks", "Rewards/#", REWARDS_ID);

		// Each map sends a column name to itself, so it limits which columns may be requested
		// without renaming any of them.
		sSpecialsProjectionMap = new HashMap<String, String>();
		sSpecialsProjectionMap.put("_id", "_id");
		sSpecialsProjectionMap.put("name", "name");
		sSpecialsProjectionMap.put("description", "description");
		sSpecialsProjectionMap.put("specialID", "specialID");
		sSpecialsProjectionMap.put("imagePublicUrl", "imagePublicUrl");
		
		sRewardsProjectionMap = new HashMap<String, String>();
		sRewardsProjectionMap.put("_id", "_id");
		sRewardsProjectionMap.put("name", "name");
		sRewardsProjectionMap.put("integration_customer_id", "integration_customer_id");
		sRewardsProjectionMap.put("first_name", "first_name");
		sRewardsProjectionMap.put("last_name", "last_name");
		sRewardsProjectionMap.put("reward_balance", "reward_balance");
		sRewardsProjectionMap.put("gift_card_balance", "gift_card_balance");

		sTourProjectionMap = new HashMap<String, String>();
		sTourProjectionMap.put("_id", "_id");
		sTourProjectionMap.put("tourID", "tourID");
		sTourProjectionMap.put("tourItemID", "tourItemID");
		sTourProjectionMap.put("imagePublicUrl", "imagePublicUrl");
		sTourProjectionMap.put("imageUrl", "imageUrl");
		sTourProjectionMap.put("description", "description");
		sTourProjectionMap.put("itemOrder", "itemOrder");

		sServicesProjectionMap = new HashMap<String, String>();
		sServicesProjectionMap.put("_id", "_id");
		sServicesProjectionMap.put("name", "name");
		sServicesProjectionMap.put("serviceCategoryID", "serviceCategoryID");
		sServicesProjectionMap.put("serviceImageUrl", "serviceImageUrl");
		sServicesProjectionMap.put("serviceImagePublicUrl", "serviceImagePublicUrl");
		sServicesProjectionMap.put("services", "services");

		sSettingsProjectionMap = new HashMap<String, String>();
		sSettingsProjectionMap.put("_id", "_id");
		sSettingsProjectionMap.put("tourMenu", "tourMenu");
		sSettingsProjectionMap.put("myStyleMenu", "myStyleMenu");
		sSettingsProjectionMap.put("giftCertificatesMenu", "giftCertificatesMenu");
		sSettingsProjectionMap.put("appointmentsMenu", "appointmentsMenu");
		sSettingsProjectionMap.put("rewardsMenu", "rewardsMenu");
		sSettingsProjectionMap.put("myConsultMenu", "myConsultMenu");
		sSettingsProjectionMap.put("aboutMenu", "aboutMenu");
		sSettingsProjectionMap.put("specialsMenu", "specialsMenu");
		sSettingsProjectionMap.put("reviewsMenu", "reviewsMenu");
		sSettingsProjectionMap.put("servicesMenu", "servicesMenu");
		sSettingsProjectionMap.put("giftCertificatePublicUrl", "giftCertificatePublicUrl");
		sSettingsProjectionMap.put("aboutPublicUrl", "aboutPublicUrl");
		sSettingsProjectionMap.put("rewardsPublicUrl", "rewardsPublicUrl");
		sSettingsProjectionMap.put("backgroundImagePublicUrl", "backgroundImagePublicUrl");
		sSettingsProjectionMap.put("myStyleBackgroundImagePublicUrl",
				"myStyleBackgroundImagePublicUrl");
		sSettingsProjectionMap.put("myModernPublicUrl", "myModernPublicUrl");
		sSettingsProjectionMap.put("websiteLink", "websiteLink");
		sSettingsProjectionMap.put("myStyleHashtag", "myStyleHashtag");
	}

	@Override
	public boolean onCreate() {
		// The result is always true, since a freshly constructed object is never null.
		mOpenHelper = new DatabaseHelper(getContext());
		return mOpenHelper != null;
	}

	@Override
	public String getType(Uri uri) {

		// A URI ending in a numeric id gets an item MIME type and a bare table URI gets a dir
		// type. Anything else leaves the switch and throws.
		switch (sUriMatcher.match(uri)) {
		case SERVICES:
			return "vnd.android.cursor.dir/vnd.appdriven.salonmobileapps.Services";
		case SERVICES_ID:
			return "vnd.android.cursor.item/vnd.appdriven.salonmobileapps.Services";
		case SETTINGS:
			return "vnd.android.cursor.dir/vnd.appdriven.salonmobileapps.Settings";
		case SETTINGS_ID:
			return "vnd.android.cursor.item/vnd.appdriven.salonmobileapps.Settings";
		case TOUR:
			return "vnd.android.cursor.dir/vnd.appdriven.salonmobileapps.Tour";
		case TOUR_ID:
			return "vnd.android.cursor.item/vnd.appdriven.salonmobileapps.Tour";
		case SPECIAL:
			return "vnd.android.cursor.dir/vnd.appdriven.salonmobileapps.Specials";
		case SPECIAL_ID:
			return "vnd.android.cursor.item/vnd.appdriven.salonmobileapps.Specials";
		case REWARDS:
			return "vnd.android.cursor.dir/vnd.appdriven.salonmobileapps.Rewards";
		case REWARDS_ID:
			return "vnd.android.cursor.item/vnd.appdriven.salonmobileapps.Rewards";
		}
		throw new IllegalArgumentException("Unknown URI " + uri);

	}

	/**
	 * Deletes the rows selected by the URI and the caller's condition, and returns how many SQLite
	 * removed.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		
		String rowId;

		switch (sUriMatcher.match(uri)) {
		case SERVICES:
			count = db.delete("Services", where,
					whereArgs);
			break;
		case SERVICES_ID:
			// Path segment 1 is the id after the table name; for a URI ending in Services/12 it is
			// "12".
			rowId = uri.getPathSegments().get(1);
			// The id is joined to the caller's condition with AND, and whereArgs still bind only
			// the ? marks inside that condition. For Tour/7 with where "itemOrder>2" the clause
			// becomes _id=7 AND (itemOrder>2), and with an empty where it is just _id=7.
			count = db.delete(
					"Services",
					"_id"
							+ "="
							+ rowId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case SETTINGS:
			count = db.delete("Settings", where,
					whereArgs);
			break;
		case SETTINGS_ID:
			rowId = uri.getPathSegments().get(1);
			count = db.delete(
					"Settings",
					"_id"
							+ "="
							+ rowId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
			
		case TOUR:
			count = db.delete("Tour", where,
					whereArgs);
			break;
		case TOUR_ID:
			rowId = uri.getPathSegments().get(1);
			count = db.delete(
					"Tour",
					"_id"
							+ "="
							+ rowId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case SPECIAL:
			count = db.delete("Specials", where,
					whereArgs);
			break;
		case SPECIAL_ID:
			rowId = uri.getPathSegments().get(1);
			count = db.delete(
					"Specials",
					"_id"
							+ "="
							+ rowId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;
		case REWARDS:
			count = db.delete("Rewards", where, whereArgs);
			break;
		case REWARDS_ID:
			// Here the id is bound as a parameter instead. The caller's clause comes first, so its
			// ? marks take the leading whereArgs and the appended id fills the final _id=?. For
			// Rewards/5 with where "first_name=?" and args {"x"}, the clause is (first_name=?) AND
			// _id=? with args {"x", "5"}.
			count = db.delete("Rewards", (!TextUtils.isEmpty(where) ? "(" + where + ") AND " : "") + "_id=?",
					DatabaseUtils.appendSelectionArgs(whereArgs, new String[] { uri.getPathSegments().get(1) }));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Inserts one row into the table named by a table URI. Row URIs are not handled in this
	 * switch, so they throw IllegalArgumentException.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values;
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		
		String table = "";
		// nullHack names the column that SQLiteDatabase.insert sets to NULL if it is given an
		// empty set of values.
		String nullHack = "";
		Uri returnUri = null;
		if (initialValues != null) {
			// Copying keeps the caller's ContentValues unchanged when defaults are added below,
			// and a null argument becomes an empty set.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		switch (sUriMatcher.match(uri)) {
		
		case REWARDS:
			table = "Rewards";
			nullHack = "name";
			returnUri = SalonDescriptor.Rewards.CONTENT_URI;
			// Make sure that the fields are all set
			if (values.containsKey("last_name") == false) {
				// Only absent keys get "". A key that is present with a null value is kept as
				// null, because containsKey is true for it.
				values.put("last_name", "");
			}
			if (values.containsKey("first_name") == false) {
				values.put("first_name", "");
			}
			if (values.containsKey("gift_card_balance") == false) {
				values.put("gift_card_balance", "");
			}
			if (values.containsKey("reward_balance") == false) {
				values.put("reward_balance", "");
			}
			break;
		case SETTINGS:
			table = "Settings";
			nullHack = "rewardsPublicUrl";
			// Defaults are added here for every Settings column from tourMenu through websiteLink.
			// A caller inserting only websiteLink gets "" in each of the others.
			returnUri = SalonDescriptor.Settings.CONTENT_URI;
			// Make sure that the fields are all set
			if (values.containsKey("tourMenu") == false) {
				values.put("tourMenu", "");
			}
			if (values.containsKey("myStyleMenu") == false) {
				values.put("myStyleMenu", "");
			}
			if (values.containsKey("giftCertificatesMenu") == false) {
				values.put("giftCertificatesMenu", "");
			}
			if (values.containsKey("appointmentsMenu") == false) {
				values.put("appointmentsMenu", "");
			}
			if (values.containsKey("rewardsMenu") == false) {
				values.put("rewardsMenu", "");
			}
			if (values.containsKey("myConsultMenu") == false) {
				values.put("myConsultMenu", "");
			}
			if (values.containsKey("aboutMenu") == false) {
				values.put("aboutMenu", "");
			}
			if (values.containsKey("specialsMenu") == false) {
				values.put("specialsMenu", "");
			}
			if (values.containsKey("reviewsMenu") == false) {
				values.put("reviewsMenu", "");
			}
			if (values.containsKey("servicesMenu") == false) {
				values.put("servicesMenu", "");
			}
			if (values.containsKey("giftCertificatePublicUrl") == false) {
				values.put("giftCertificatePublicUrl", "");
			}
			if (values.containsKey("aboutPublicUrl") == false) {
				values.put("aboutPublicUrl", "");
			}
			if (values.containsKey("rewardsPublicUrl") == false) {
				values.put("rewardsPublicUrl", "");
			}
			if (values.containsKey("backgroundImagePublicUrl") == false) {
				values.put("backgroundImagePublicUrl", "");
			}
			if (values.containsKey("myStyleBackgroundImagePublicUrl") == false) {
				values.put("myStyleBackgroundImagePublicUrl", "");
			}
			if (values.containsKey("myModernPublicUrl") == false) {
				values.put("myModernPublicUrl", "");
			}
			if (values.containsKey("websiteLink") == false) {
				values.put("websiteLink", "");
			}

			break;
			
		case TOUR:
			table = "Tour";
			nullHack = "description";
			returnUri = SalonDescriptor.Tour.CONTENT_URI;
			// Make sure that the fields are all set
			if (values.containsKey("tourID") == false) {
				values.put("tourID", "");
			}
			if (values.containsKey("tourItemID") == false) {
				values.put("tourItemID", "");
			}
			if (values.containsKey("imagePublicUrl") == false) {
				values.put("imagePublicUrl", "");
			}
			if (values.containsKey("imageUrl") == false) {
				values.put("imageUrl", "");
			}
			if (values.containsKey("description") == false) {
				values.put("description", "");
			}
			if (values.containsKey("itemOrder") == false) {
				// itemOrder defaults to an empty string like the other columns, not to a number.
				values.put("itemOrder", "");
			}
			break;
			
		case SPECIAL:
			table = "Specials";
			nullHack = "name";
			returnUri = SalonDescriptor.Specials.CONTENT_URI;
			// Make sure that the fields are all set
			if (values.containsKey("name") == false) {
				values.put("name", "");
			}
			if (values.containsKey("description") == false) {
				values.put("description", "");
			}
			if (values.containsKey("specialID") == false) {
				values.put("specialID", "");
			}
			if (values.containsKey("imagePublicUrl") == false) {
				values.put("imagePublicUrl", "");
			}
			break;
			
		case SERVICES:
			table = "Services";
			nullHack = "name";
			returnUri = SalonDescriptor.Services.CONTENT_URI;
			// Make sure that the fields are all set
			if (values.containsKey("name") == false) {
				values.put("name", "");
			}
			if (values.containsKey("serviceCategoryID") == false) {
				values.put("serviceCategoryID", "");
			}
			if (values.containsKey("serviceImagePublicUrl") == false) {
				values.put("serviceImagePublicUrl", "");
			}
			if (values.containsKey("serviceImageUrl") == false) {
				values.put("serviceImageUrl", "");
			}
			if (values.containsKey("services") == false) {
				values.put("services", "");
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails.
		long rowId = db.insert(table, nullHack, values);

		// On success the table's content URI gets the id appended, so rowId 42 yields that URI
		// plus /42. A non-positive id raises SQLException rather than returning null.
		if (rowId > 0) {
			Uri rowUri = ContentUris.withAppendedId(returnUri, rowId);
			// The notification goes to the table URI the caller passed, which is the URI that
			// query cursors on that table watch.
			getContext().getContentResolver().notifyChange(uri, null);
			return rowUri;
		}
		throw new SQLException("Failed to insert row into " + uri);

	}

	/**
	 * Builds a SELECT through SQLiteQueryBuilder. The caller's where and whereArgs are applied as
	 * given and ANDed with any _id condition added for a row URI.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] whereArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;

		switch (sUriMatcher.match(uri)) {
		case SERVICES:
			qb.setTables("Services");
			qb.setProjectionMap(sServicesProjectionMap);
			break;
		case SERVICES_ID:
			qb.setTables("Services");
			qb.setProjectionMap(sServicesProjectionMap);
			// appendWhere writes the id straight into the SQL text, so a query on Services/12 is
			// limited to _id=12 in addition to the caller's where.
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case SETTINGS:
			qb.setTables("Settings");
			qb.setProjectionMap(sSettingsProjectionMap);
			break;
		case SETTINGS_ID:
			qb.setTables("Settings");
			qb.setProjectionMap(sSettingsProjectionMap);
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		case TOUR:
			qb.setTables("Tour");
			qb.setProjectionMap(sTourProjectionMap);
			break;
		case TOUR_ID:
			qb.setTables("Tour");
			qb.setProjectionMap(sTourProjectionMap);
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
			case SPECIAL:
			qb.setTables("Specials");
			qb.setProjectionMap(sSpecialsProjectionMap);
			break;
		case SPECIAL_ID:
			qb.setTables("Specials");
			qb.setProjectionMap(sSpecialsProjectionMap);
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
			
		case REWARDS:
			qb.setTables("Rewards");
			qb.setProjectionMap(sRewardsProjectionMap);
			break;
		case REWARDS_ID:
			qb.setTables("Rewards");
			qb.setProjectionMap(sRewardsProjectionMap);
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
			
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// If no sort order is specified use the default

		if (TextUtils.isEmpty(sortOrder)) {

			// The URI is matched a second time only to choose a default order, because the first
			// switch has already thrown for unknown URIs. Row and table codes share the same
			// order.
			switch (sUriMatcher.match(uri)) {
			case SERVICES:
			case SERVICES_ID:
				// Services rows come back ordered by serviceCategoryID, Settings by websiteLink,
				// Tour by tourItemID, Specials by specialID and Rewards by last_name.
				orderBy = "serviceCategoryID ASC";
				break;
			case SETTINGS:
			case SETTINGS_ID:
				orderBy = "websiteLink ASC";
				break;
			case TOUR:
			case TOUR_ID:
				orderBy = "tourItemID ASC";
				break;
				
			case SPECIAL:
			case SPECIAL_ID:
				orderBy = "specialID ASC";
				break;
				
			case REWARDS:
			case REWARDS_ID:
				orderBy = "last_name ASC";
				break;

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		} else {
			// Otherwise, use the sort order provided

			orderBy = sortOrder;
		}

		// Get the database and run the query
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// groupBy and having are passed as null, so each matching row is returned as its own
		// cursor row.
		Cursor c = qb.query(db, projection, where, whereArgs, null, null,
				orderBy);

		// Tell the cursor what uri to watch, so it knows when its source data
		// changes
		c.setNotificationUri(getContext().getContentResolver(), uri);

		// The cursor stays open; the caller owns it and must close it.
		return c;
	}

	/**
	 * Updates the rows selected by the URI and returns the number SQLite reports as changed.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = 0;
		String rowId;

		switch (sUriMatcher.match(uri)) {
		case SERVICES:
			// For a table URI the caller's selection goes to SQLite unchanged, and a null where
			// updates every row in the table.
			count = db.update("Services", values,
					where, whereArgs);
			break;
		case SERVICES_ID:
			// For a row URI only the id from the path selects the row, bound as the single ?
			// argument. The caller's where and whereArgs are not passed, so Services/12 updates
			// row 12 whatever where says.
			rowId = uri.getPathSegments().get(1);
			count = db.update("Services", values,
					"_id" + "=?", new String[] { rowId });
			break;
		case SETTINGS:
			count = db.update("Settings", values,
					where, whereArgs);
			break;
		case SETTINGS_ID:
			rowId = uri.getPathSegments().get(1);
			count = db.update("Settings", values,
					"_id" + "=?", new String[] { rowId });
			break;
		case TOUR:
			count = db.update("Tour", values,
					where, whereArgs);
			break;
		case TOUR_ID:
			rowId = uri.getPathSegments().get(1);
			count = db.update("Tour", values,
					"_id" + "=?", new String[] { rowId });
			break;
			
		case SPECIAL:
			count = db.update("Specials", values,
					where, whereArgs);
			break;
		case SPECIAL_ID:
			rowId = uri.getPathSegments().get(1);
			count = db.update("Specials", values,
					"_id" + "=?", new String[] { rowId });
			break;
			
		case REWARDS:
			count = db.update("Rewards", values,
					where, whereArgs);
			break;
		case REWARDS_ID:
			// Same rule as the other row cases: Rewards/5 updates only the row whose _id is 5.
			rowId = uri.getPathSegments().get(1);
			count = db.update("Rewards", values,
					"_id" + "=?", new String[] { rowId });
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// The result is the number of rows SQLite changed. It is 0 when no row matched the
		// selection. Observers of this URI, or of a URI above it, are notified as after a delete.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
