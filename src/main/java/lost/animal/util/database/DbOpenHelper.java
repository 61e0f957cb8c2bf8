/*
 * Wraps the app's SQLite file with open and close plus per-table helpers for insert, delete,
 * delete-all and existence checks. open() builds the inner SQLiteOpenHelper, which creates all
 * seven tables on a fresh file or runs onUpgrade on an older one, then stores the writable handle
 * in the static mDB. Every other method works through mDB, so open() must come first, and close()
 * ends use for all instances at once. Every lookup binds its key as a parameter.
 */
package lost.animal.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import lost.animal.util.database.DataBases.CreateAnimalLikeDB;
import lost.animal.util.database.DataBases.CreateBenefitDB;
import lost.animal.util.database.DataBases.CreateFollowingDB;
import lost.animal.util.database.DataBases.CreateHelpDB;
import lost.animal.util.database.DataBases.CreateLikeDB;
import lost.animal.util.database.DataBases.CreateMyListDB;
import lost.animal.util.database.DataBases.CreateReportDB;

public class DbOpenHelper {
	
	/**
	 * Static and public, so every instance shares the handle set by the most recent open(). It is
	 * null until the first open().
	 */
	public static SQLiteDatabase mDB;
	private Context mCtx;

	/**
	 * A file with a lower version runs onUpgrade when opened. A higher one reaches
	 * SQLiteOpenHelper's default downgrade handling, which throws.
	 */
	private static final int DATABASE_VERSION = 12;
	private static final String DATABASE_NAME = "pawinhand_mylist.db";

	/**
	 * Replaced on every open(), so each open() goes through a new helper for the same file.
	 */
	private DatabaseHelper mDBHelper;

	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Runs only for a file that does not exist yet and creates all seven tables from the
		 * DataBases statements.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CreateMyListDB._CREATE);
			db.execSQL(CreateLikeDB._CREATE);
			db.execSQL(CreateHelpDB._CREATE);
			db.execSQL(CreateFollowingDB._CREATE);
			db.execSQL(CreateAnimalLikeDB._CREATE);
			db.execSQL(CreateReportDB._CREATE);
			db.execSQL(CreateBenefitDB._CREATE);
		}

		/**
		 * Only adds the Benefit table, and other tables keep their existing columns. A schema
		 * change in DataBases therefore reaches upgraded installs only if code is added here.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Looks the table up in sqlite_master by bound name. Running the CREATE when Benefit
			// already exists would throw, so creation is skipped when a row comes back.
			Cursor existing = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?;",
					new String[] { CreateBenefitDB._TABLENAME });
			boolean hasBenefit = existing.getCount() > 0;
			existing.close();
			if (!hasBenefit)
				db.execSQL(CreateBenefitDB._CREATE);
		}
	}

	public DbOpenHelper(Context context) {
		this.mCtx = context;
	}

	/**
	 * Opens or creates the file, running onCreate or onUpgrade as needed, and returns this so
	 * calls chain as new DbOpenHelper(ctx).open(). getWritableDatabase throws if the file cannot
	 * be opened for writing.
	 */
	public DbOpenHelper open() throws SQLException {
		mDBHelper = new DatabaseHelper(mCtx, DATABASE_NAME, null,
				DATABASE_VERSION);
		mDB = mDBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the shared handle, ending access for every instance using mDB. Before any open() has
	 * run, mDB is null and this throws a NullPointerException.
	 */
	public void close() {
		mDB.close();
	}

	//////////////////////// 보호 동물 목록 관리 관련 ////////////////////////////
	// insert
	public long insertColumn(String image, String notify_number,
			String notify_Sdt, String notify_Edt, String sex, String weight, 
			String breeds, String color, String age, String neutral, String feature, String state, 
			String registration_date, String find_location, String shelter_name, String shelter_address,
			String shelter_tel, String office_name, String office_tel,
			String city_code, String country_code, String species_code, String detail_url) {
		
		ContentValues values = new ContentValues();
		
		values.put(CreateMyListDB.IMAGE, image);
		values.put(CreateMyListDB.NOTIFY_NUMBER, notify_number);
		values.put(CreateMyListDB.NOTIFY_Sdt, notify_Sdt);
		values.put(CreateMyListDB.NOTIFY_Edt, notify_Edt);
		values.put(CreateMyListDB.SEX, sex);
		values.put(CreateMyListDB.WEIGHT, weight);
		values.put(CreateMyListDB.BREEDS, breeds);
		values.put(CreateMyListDB.COLOR, color);
		values.put(CreateMyListDB.AGE, age);
		values.put(CreateMyListDB.NEUTRAL, neutral);
		values.put(CreateMyListDB.FEATURE, feature);
		values.put(CreateMyListDB.STATE, state);
		values.put(CreateMyListDB.REGISTRATION_DATE, registration_date);
		values.put(CreateMyListDB.FIND_LOCATION, find_location);
		values.put(CreateMyListDB.SHELTER_NAME, shelter_name);
		values.put(CreateMyListDB.SHELTER_ADDRESS, shelter_address);
		values.put(CreateMyListDB.SHELTER_TEL, shelter_tel);
		values.put(CreateMyListDB.OFFICE_NAME, office_name);
		values.put(CreateMyListDB.OFFICE_TEL, office_tel);
		
		values.put(CreateMyListDB.CITY_CODE, city_code);
		values.put(CreateMyListDB.COUNTRY_CODE, country_code);
		values.put(CreateMyListDB.SPECIES_CODE, species_code);
		
		values.put(CreateMyListDB.DETAIL_URL, detail_url);
		
		// Returns the new row id, or -1 when SQLite rejects the row, for example when
		// notify_number is already saved or any argument is null.
		return mDB.insert(CreateMyListDB._TABLENAME, null, values);
	}


	// delete
	public boolean deleteColumn(String notify_number) {
		// Returns true when at least one matching row was removed. String.valueOf turns a null key
		// into the text "null", so a null argument searches for that text rather than failing.
		return mDB.delete(CreateMyListDB._TABLENAME, CreateMyListDB.NOTIFY_NUMBER+"=?",
				new String[] { String.valueOf(notify_number) }) > 0;
	}

	// get all
	public Cursor getAllColumns() {
		// Orders by _id descending, so the most recently inserted notice comes first. The caller
		// owns the returned cursor and must close it.
		return mDB.query(CreateMyListDB._TABLENAME, null, null,
				null, null, null, CreateMyListDB._ID+" DESC");
	}

	// update
	public void updateState(String notify_number, String state) {
		// Changes only the state column. The updated-row count is discarded, so an unknown
		// notify_number has no effect and gives no signal.
		ContentValues updateRowValue = new ContentValues();
		updateRowValue.put(CreateMyListDB.STATE, state);
		mDB.update(CreateMyListDB._TABLENAME, updateRowValue, CreateMyListDB.NOTIFY_NUMBER+"=?",
				new String[] { String.valueOf(notify_number) });
	}

	// default
	public boolean isData(String notify_number) {

		Cursor isdata = mDB.rawQuery("SELECT * FROM "+CreateMyListDB._TABLENAME+" WHERE "
										+CreateMyListDB.NOTIFY_NUMBER+"=?;",
										new String[] { String.valueOf(notify_number) });
		// A null cursor counts as no match. The cursor is closed before returning, and the method
		// is true exactly when one or more rows match.
		boolean empty = isdata == null || isdata.getCount() <= 0;
		if (isdata != null) isdata.close();
		if (empty) { // fail
			return false;
		} else { // success					
			return true;
		}
	}

	//////////////////////// 게시물 좋아요를 저장하기 위한 임시 DB 관련 ////////////////////////////
	// insert
	public long insertLikeColumn(String story_idx) {
		ContentValues values = new ContentValues();

		values.put(CreateLikeDB.STORY_IDX, story_idx);

		// Nothing checks for duplicates, so liking the same story twice adds a second row, and
		// deleteLikeColumn later removes all of them at once.
		return mDB.insert(CreateLikeDB._TABLENAME, null, values);
	}


	// delete
	public boolean deleteLikeColumn(String story_idx) {
		return mDB.delete(CreateLikeDB._TABLENAME,
				CreateLikeDB.STORY_IDX+"=?", new String[] { String.valueOf(story_idx) }) > 0;
	}

	// delete all
	public boolean deleteAllLikes() {
		// A null where clause removes every row in the table.
		return mDB.delete(CreateLikeDB._TABLENAME, null, null) > 0;
	}


	// default
	public boolean isLikeData(String story_idx) {
		Cursor isdata = mDB.rawQuery("SELECT * FROM "+CreateLikeDB._TABLENAME+" WHERE "
										+CreateLikeDB.STORY_IDX+"=?;",
										new String[] { String.valueOf(story_idx) });
		boolean empty = isdata == null || isdata.getCount() <= 0;
		if (isdata != null) isdata.close();
		if (empty) { // fail
			return false;
		} else { // success
			return true;
		}
	}
	
	//////////////////////// 유기동물 좋아요를 저장하기 위한 임시 DB 관련 ////////////////////////////
	// insert
	public long insertAnimalLikeColumn(String notify_number) {
		ContentValues values = new ContentValues();

		values.put(CreateAnimalLikeDB.NOTIFY_NUMBER, notify_number);

		// Same pattern as the Like table, keyed by notice number instead of story index.
		return mDB.insert(CreateAnimalLikeDB._TABLENAME, null, values);
	}


	// delete
	public boolean deleteAnimalLikeColumn(String notify_number) {
		return mDB.delete(CreateAnimalLikeDB._TABLENAME,
				CreateAnimalLikeDB.NOTIFY_NUMBER+"=?", new String[] { String.valueOf(notify_number) }) > 0;
	}

	// delete all
	public boolean deleteAllAnimalLikes() {
		return mDB.delete(CreateAnimalLikeDB._TABLENAME, null, null) > 0;
	}


	// default
	public boolean isAnimalLikeData(String notify_number) {
		Cursor isdata = mDB.rawQuery("SELECT * FROM "+CreateAnimalLikeDB._TABLENAME+" WHERE "
										+CreateAnimalLikeDB.NOTIFY_NUMBER+"=?;",
										new String[] { String.valueOf(notify_number) });
		boolean empty = isdata == null || isdata.getCount() <= 0;
		if (isdata != null) isdata.close();
		if (empty) { // fail
			return false;
		} else { // success
			return true;
		}
	}
	
	//////////////////////// 스토리 도우미 관리 관련 ////////////////////////////
	// insert
	public long insertHelpColumn(String notify_number) {
		ContentValues values = new ContentValues();

		values.put(CreateHelpDB.NOTIFY_NUMBER, notify_number);

		// There is no delete-all method for Help rows, so they are removed one notice at a time.
		return mDB.insert(CreateHelpDB._TABLENAME, null, values);
	}


	// delete
	public boolean deleteHelpColumn(String notify_number) {
		return mDB.delete(CreateHelpDB._TABLENAME,
				CreateHelpDB.NOTIFY_NUMBER+"=?", new String[] { String.valueOf(notify_number) }) > 0;
	}

	// default
	public boolean isHelpData(String notify_number) {
		Cursor isdata = mDB.rawQuery("SELECT * FROM "+CreateHelpDB._TABLENAME+" WHERE "
										+CreateHelpDB.NOTIFY_NUMBER+"=?;",
										new String[] { String.valueOf(notify_number) });
		boolean empty = isdata == null || isdata.getCount() <= 0;
		if (isdata != null) isdata.close();
		if (empty) { // fail
			return false;
		} else { // success
			return true;
		}
	}
	
	//////////////////////// 게시물 팔로잉을 저장하기 위한 DB 관련 ////////////////////////////
	// insert
	public long insertFollowingColumn(String nickname) {
		ContentValues values = new ContentValues();

		values.put(CreateFollowingDB.NICKNAME, nickname);

		return mDB.insert(CreateFollowingDB._TABLENAME, null, values);
	}


	// delete
	public boolean deleteFollowingColumn(String nickname) {
		// Text comparison in SQLite is exact by default, so nicknames differing in case or spacing
		// count as different entries.
		return mDB.delete(CreateFollowingDB._TABLENAME,
				CreateFollowingDB.NICKNAME+"=?", new String[] { String.valueOf(nickname) }) > 0;
	}

	// delete all
	public boolean deleteAllFollowings() {
		return mDB.delete(CreateFollowingDB._TABLENAME, null, null) > 0;
	}


	// default
	public boolean isFollowingNickname(String nickname) {
		Cursor isdata = mDB.rawQuery("SELECT * FROM "+CreateFollowingDB._TABLENAME+" WHERE "
										+CreateFollowingDB.NICKNAME+"=?;",
										new String[] { String.valueOf(nickname) });
		boolean empty = isdata == null || isdata.getCount() <= 0;
		if (isdata != null) isdata.close();
		if (empty) { // fail
			return false;
		} else { // success
			return true;
		}
	}
	
	//////////////////////// 게시물 신고를 위한 DB 관련 ////////////////////////////
	// insert
	public long insertReportColumn(String story_idx) {
		ContentValues values = new ContentValues();

		values.put(CreateReportDB.STORY_IDX, story_idx);

		return mDB.insert(CreateReportDB._TABLENAME, null, values);
	}


	// delete
	public boolean deleteReportColumn(String story_idx) {
		return mDB.delete(CreateReportDB._TABLENAME,
				CreateReportDB.STORY_IDX+"=?", new String[] { String.valueOf(story_idx) }) > 0;
	}

	// delete all
	public boolean deleteAllReports() {
		return mDB.delete(CreateReportDB._TABLENAME, null, null) > 0;
	}

	// default
	public boolean isReportData(String story_idx) {
		Cursor isdata = mDB.rawQuery("SELECT * FROM "+CreateReportDB._TABLENAME+" WHERE "
										+CreateReportDB.STORY_IDX+"=?;",
										new String[] { String.valueOf(story_idx) });
		boolean empty = isdata == null || isdata.getCount() <= 0;
		if (isdata != null) isdata.close();
		if (empty) { // fail
			return false;
		} else { // success
			return true;
		}
	}
	
	//////////////////////// Benefit 표시를 위한 DB 관련 ////////////////////////////
	// insert
	public long insertBenefitColumn(String benefit_idx) {
		ContentValues values = new ContentValues();

		values.put(CreateBenefitDB.BENEFIT_IDX, benefit_idx);

		// Both onCreate and onUpgrade create Benefit with the same statement, so these methods
		// work whichever path made the table.
		return mDB.insert(CreateBenefitDB._TABLENAME, null, values);
	}


	// delete
	public boolean deleteBenefitColumn(String benefit_idx) {
		return mDB.delete(CreateBenefitDB._TABLENAME,
				CreateBenefitDB.BENEFIT_IDX+"=?", new String[] { String.valueOf(benefit_idx) }) > 0;
	}

	// delete all
	public boolean deleteAllBenefits() {
		return mDB.delete(CreateBenefitDB._TABLENAME, null, null) > 0;
	}

	// default
	public boolean isBenefitData(String benefit_idx) {
		// True when at least one row holds this benefit index, using the same cursor check as the
		// other tables.
		Cursor isdata = mDB.rawQuery("SELECT * FROM "+CreateBenefitDB._TABLENAME+" WHERE "
										+CreateBenefitDB.BENEFIT_IDX+"=?;",
										new String[] { String.valueOf(benefit_idx) });
		boolean empty = isdata == null || isdata.getCount() <= 0;
		if (isdata != null) isdata.close();
		if (empty) { // fail
			return false;
		} else { // success
			return true;
		}
	}
}
