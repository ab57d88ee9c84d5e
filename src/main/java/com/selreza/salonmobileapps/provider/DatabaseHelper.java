/*
 * Creates and opens the app's SQLite database holding the Services, Settings, Tour, Specials and
 * Rewards tables. With mUseExternalStorage false, opening is left to SQLiteOpenHelper's own
 * storage. With it true, salonFranks2.db is opened under a salonFranks directory on external
 * storage, the helper's version handling is repeated here, the handle is cached in mDatabase and
 * mIsInitializing guards re-entry. close releases both the helper's handle and the cached external
 * one.
 */
package com.selreza.salonmobileapps.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.selreza.salonmobileapps.util.PreferenceUtil;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";
	
    private SQLiteDatabase mDatabase;
    /**
     * Set while an external open is running, so a call made from onCreate, onUpgrade or onOpen
     * fails fast instead of opening the file again.
     */
    private boolean mIsInitializing = false;
    private boolean mUseExternalStorage = false;
    /**
     * Reset to 0 after each successful external open; the catch in getWritableDatabase reads it.
     */
    private int mCatastrophicErrorCount = 0;
	
	private Context mContext;
	
	private static final String DATABASE_NAME = "salonFranks2.db";
	/**
	 * Raising this sends existing files through onUpgrade on their next open, both in
	 * SQLiteOpenHelper and in the external path below.
	 */
	private static final int DATABASE_VERSION = 2;
	
	private static final String DATABASE_DIRECTORY = "salonFranks";
	
	public DatabaseHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = ctx;
		
		PreferenceUtil.getDefaultSharedPreferences(ctx);
	}
	
	 @Override
	    public synchronized SQLiteDatabase getWritableDatabase() {
	        if (!mUseExternalStorage) {
	            try {
	                // Any failure, not only SQLite ones, becomes a null return, so callers have to
	                // check for null.
	                return super.getWritableDatabase();
	            } catch (Exception e) {
	                return null;
	            }
	        }

	        String state = Environment.getExternalStorageState();
	        if (!Environment.MEDIA_MOUNTED.equals(state))
	            throw new SQLiteDiskIOException("Cannot access external storage: not mounted");
	        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
	            throw new SQLiteDiskIOException("Cannot access external storage: mounted read only");

	        // Reuses the cached handle only when it is open and writable; a read-only handle
	        // cached by getReadableDatabase gets replaced.
	        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
	            return mDatabase;
	        }

	        if (mIsInitializing) {
	            throw new IllegalStateException("getWritableDatabase called recursively");
	        }

	        boolean success = false;
	        SQLiteDatabase db = null;
	        try {
	            mIsInitializing = true;
	            File sdDir = Environment.getExternalStorageDirectory();
	            String path = sdDir.getAbsolutePath();
	            File databaseDir = new File(path, DATABASE_DIRECTORY);

	            databaseDir.mkdir();

	            File dbFile = new File(databaseDir.getAbsolutePath(), DATABASE_NAME);
	            db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	            int version = db.getVersion();
	            // A new file reports version 0 and gets onCreate, and any other version gets
	            // onUpgrade. Both run in one transaction with setVersion, so a failure applies
	            // neither the tables nor the version.
	            if (version != DATABASE_VERSION) {
	                db.beginTransaction();
	                try {
	                    if (version == 0) {
	                        onCreate(db);
	                    } else {
	                        onUpgrade(db, version, DATABASE_VERSION);
	                    }
	                    db.setVersion(DATABASE_VERSION);
	                    db.setTransactionSuccessful();
	                } finally {
	                    db.endTransaction();
	                }
	            }
	            onOpen(db);
	            success = true;
	            mCatastrophicErrorCount = 0;
	            return db;
	        } catch (Exception e) {
	       	    // While the count is 0, the failure is handed to a nested call of this method and
	       	    // its result is returned; otherwise control falls through to the final null.
	       	    if(mCatastrophicErrorCount == 0){
		        	return getWritableDatabase();
		        }
		
	        } finally {
	            mIsInitializing = false;
	            // On success the new handle replaces the cached one, which is closed first; on
	            // failure the just-opened handle is closed.
	            if (success) {
	                if (mDatabase != null) {
	                    try {
	                        mDatabase.close();
	                    } catch (Exception e) {
	                    }
	                }
	                mDatabase = db;
	            } else {
	                if (db != null)
	                    db.close();
	            }
	        }
	        return null;
	    }

	    @Override
	    public synchronized SQLiteDatabase getReadableDatabase() {
	        if (!mUseExternalStorage) {
	            return super.getReadableDatabase();
	        }

	        String state = Environment.getExternalStorageState();
	        if (!Environment.MEDIA_MOUNTED.equals(state)) {
	            throw new SQLiteDiskIOException("Cannot access external storage: not mounted");
	        }

	        if (mDatabase != null && mDatabase.isOpen()) {
	            return mDatabase;
	        }

	        if (mIsInitializing) {
	            throw new IllegalStateException("getReadableDatabase called recursively");
	        }

	        SQLiteDatabase db = null;
	        // A writable handle is preferred; only SQLiteException leads to the read-only
	        // fallback, and other exceptions propagate.
	        try {
	            return getWritableDatabase();
	        } catch (SQLiteException e) {

	        }

	        try {
	            mIsInitializing = true;
	            File sdDir = Environment.getExternalStorageDirectory();
	            String path = sdDir.getAbsolutePath();
	            File databaseDir = new File(path, DATABASE_DIRECTORY);
	            databaseDir.mkdir();
	            File dbFile = new File(databaseDir.getAbsolutePath(), DATABASE_NAME);
	            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
	                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	            // A read-only handle cannot run onCreate or onUpgrade, so a file at another
	            // version is rejected.
	            if (db.getVersion() != DATABASE_VERSION) {
	                throw new SQLiteException("Can't upgrade read-only database from version " +
	                        db.getVersion() + " to " + DATABASE_VERSION + ": " +
	                        dbFile.getAbsolutePath());
	            }
	            onOpen(db);
	            mDatabase = db;
	            return mDatabase;
	        } finally {
	            mIsInitializing = false;
	            // Closes the handle when it was opened but not cached, that is, when the version
	            // check or onOpen threw.
	            if (db != null && db != mDatabase) db.close();
	        }
	    }

	    @Override
	    public synchronized void close() {
	        // super.close handles the helper-managed database, but the base class does not know
	        // the external handle, so it is closed and cleared here.
	        super.close();
	        if (mUseExternalStorage && mDatabase != null && mDatabase.isOpen()) {
	            mDatabase.close();
	            mDatabase = null;
	        }
	    }
	    
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(getServicesTableCreate());
		db.execSQL(getSettingsTableCreate());
		db.execSQL(getTourTableCreate());
		db.execSQL(getSpecialsTableCreate());
		db.execSQL(getRewardsTableCreate());
	}

	/**
	 * Empty, so a file at an older version keeps its tables unchanged and is only stamped with
	 * version 2.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public String getDatabaseName(){
		return DATABASE_NAME;
	}
	
	public SQLiteDatabase getDatabase(){
		return getReadableDatabase();
	}
	
	//CREATION STATEMENTS
	private String getTourTableCreate(){
		// Column names match the ContentValues keys TourParser writes: tourID, tourItemID,
		// imagePublicUrl, imageUrl, description and itemOrder.
		return  "CREATE TABLE Tour (" +
					"_id INTEGER PRIMARY KEY, " +
				 	"tourID INTEGER, " +
				 	"tourItemID INTEGER, " +
				 	"imagePublicUrl TEXT, " +
				 	"imageUrl TEXT, " +
				 	"description TEXT, " +
				 	"itemOrder INTEGER " +
				 ");";
	}
	
	private String getSpecialsTableCreate(){
		// specialID has no unique constraint, so rows stay one per special only through the
		// parser's update-then-insert.
		return  "CREATE TABLE Specials (" +
					"_id INTEGER PRIMARY KEY, " +
				 	"name TEXT, " +
				 	"description TEXT, " +
				 	"specialID INTEGER, " +
				 	"imagePublicUrl TEXT " +
				 ");";
	}
	
	private String getServicesTableCreate(){
		return  "CREATE TABLE Services (" +
					"_id INTEGER PRIMARY KEY, " +
					"name TEXT, " +
					"serviceCategoryID INTEGER, " +
					"serviceImageUrl TEXT, " +
					"serviceImagePublicUrl TEXT, " +
					"services TEXT " +
				");";
	}
	
	private String getSettingsTableCreate(){
		return  "CREATE TABLE Settings (" +
					"_id INTEGER PRIMARY KEY, " +
					"tourMenu INTEGER, " +
					"myStyleMenu INTEGER, " +
					"giftCertificatesMenu INTEGER, " +
					"appointmentsMenu INTEGER, " +
					"rewardsMenu INTEGER, " +
					"myConsultMenu INTEGER, " +
					"aboutMenu INTEGER, " +
					"specialsMenu INTEGER, " +
					"reviewsMenu INTEGER, " +
					"servicesMenu INTEGER, " +
					"giftCertificatePublicUrl TEXT, " +
					"aboutPublicUrl TEXT, " +
					"rewardsPublicUrl TEXT, " +
					"backgroundImagePublicUrl TEXT, " +
					"myStyleBackgroundImagePublicUrl TEXT, " +
					"myModernPublicUrl TEXT, " +
					"websiteLink TEXT, " +
					"myStyleHashtag TEXT " +
				");";
	}
	
	private String getRewardsTableCreate(){
		return  "CREATE TABLE Rewards (" +
					"_id INTEGER PRIMARY KEY, " +
					"integration_customer_id TEXT, " +
					"gift_card_balance TEXT, " +
					"reward_balance TEXT, " +
					"first_name TEXT, " +
					"last_name TEXT " +
				");";
	}
}
