/*
 * Holds the schema of the app's local SQLite tables as string constants: each nested class names
 * one table, its columns and the CREATE TABLE statement built from them. BaseColumns supplies the
 * shared _ID column name, which every statement makes an autoincrementing integer primary key. The
 * database helper reads these constants both to create tables and in every query, so renaming a
 * column here changes the schema of new files and the queries run against existing ones.
 */
package lost.animal.util.database;

import android.provider.BaseColumns;

public final class DataBases {

	/**
	 * Full record of a saved animal notice. Every column is text, so dates, codes and weights are
	 * stored as the strings given.
	 */
	public static final class CreateMyListDB implements BaseColumns{
		public static final String IMAGE = "image";
		public static final String NOTIFY_NUMBER = "notify_number";
		/**
		 * The constant names mix case, but the column names themselves are all lower case.
		 */
		public static final String NOTIFY_Sdt = "notify_sdt";
		public static final String NOTIFY_Edt = "notify_edt";
		public static final String SEX = "sex";
		public static final String WEIGHT = "weight";
		public static final String BREEDS = "breeds";
		public static final String COLOR = "color";
		public static final String AGE = "age";
		public static final String NEUTRAL = "neutral";
		public static final String FEATURE = "feature";
		public static final String STATE = "state";
		public static final String REGISTRATION_DATE = "registration_date";
		public static final String FIND_LOCATION = "find_location";
		public static final String SHELTER_NAME = "shelter_name";
		public static final String SHELTER_ADDRESS = "shelter_address";
		public static final String SHELTER_TEL = "shelter_tel";
		public static final String OFFICE_NAME = "office_name";
		public static final String OFFICE_TEL = "office_tel";
		public static final String CITY_CODE = "city_code";
		public static final String COUNTRY_CODE = "country_code";
		public static final String SPECIES_CODE = "species_code";
		public static final String DETAIL_URL = "detail_url";
		
		public static final String _TABLENAME = "MyList";
		/**
		 * Starts as "create table MyList(_id integer primary key autoincrement, image text not
		 * null , notify_number text not null unique, ...". NOT NULL on every column means an
		 * insert with any null value fails. UNIQUE on notify_number means the same notice cannot
		 * be saved twice.
		 */
		public static final String _CREATE = "create table "+_TABLENAME+"("
											+_ID+" integer primary key autoincrement, "
											+IMAGE+" text not null , "
											+NOTIFY_NUMBER+" text not null unique, "
											+NOTIFY_Sdt+" text not null, "
											+NOTIFY_Edt+" text not null, "
											+SEX+" text not null , "
											+WEIGHT+" text not null , "
											+BREEDS+" text not null , "
											+COLOR+" text not null , "
											+AGE+" text not null , "
											+NEUTRAL+" text not null , "
											+FEATURE+" text not null , "
											+STATE+" text not null , "
											+REGISTRATION_DATE+" text not null , "
											+FIND_LOCATION+" text not null , "
											+SHELTER_NAME+" text not null , "
											+SHELTER_ADDRESS+" text not null , "
											+SHELTER_TEL+" text not null , "
											+OFFICE_NAME+" text not null , "
											+OFFICE_TEL+" text not null , "
											+CITY_CODE+" text not null , "
											+COUNTRY_CODE+" text not null , "
											+SPECIES_CODE+" text not null , "
											+DETAIL_URL+" text not null );";
	}
	
	public static final class CreateLikeDB implements BaseColumns {
		public static final String STORY_IDX = "story_idx";
		
		public static final String _TABLENAME = "Like";
		/**
		 * Unlike MyList, this table and the other single-column tables have no UNIQUE constraint,
		 * so the same key can be stored in several rows.
		 */
		public static final String _CREATE = "create table "+_TABLENAME+"("
											+_ID+" integer primary key autoincrement, "
											+STORY_IDX+" text not null );";
	}
	
	public static final class CreateAnimalLikeDB implements BaseColumns {
		public static final String NOTIFY_NUMBER = "notify_number";
		
		public static final String _TABLENAME = "AnimalLike";
		public static final String _CREATE = "create table "+_TABLENAME+"("
											+_ID+" integer primary key autoincrement, "
											+NOTIFY_NUMBER+" text not null );";
	}
	
	public static final class CreateHelpDB implements BaseColumns {
		public static final String NOTIFY_NUMBER = "notify_number";
		
		public static final String _TABLENAME = "Help";
		public static final String _CREATE = "create table "+_TABLENAME+"("
											+_ID+" integer primary key autoincrement, "
											+NOTIFY_NUMBER+" text not null );";
	}
	
	public static final class CreateFollowingDB implements BaseColumns {
		public static final String NICKNAME = "nickname";
		
		public static final String _TABLENAME = "Following";
		/**
		 * Keyed by nickname text rather than by an index or notice number.
		 */
		public static final String _CREATE = "create table "+_TABLENAME+"("
											+_ID+" integer primary key autoincrement, "
											+NICKNAME+" text not null );";
	}
	
	// 게시물 신고를 위한 DB
	public static final class CreateReportDB implements BaseColumns {
		public static final String STORY_IDX = "story_idx";
		
		public static final String _TABLENAME = "Report";
		/**
		 * Same shape as the Like table, but kept separate so reports and likes are tracked
		 * independently.
		 */
		public static final String _CREATE = "create table "+_TABLENAME+"("
											+_ID+" integer primary key autoincrement, "
											+STORY_IDX+" text not null );";
	}
	
	/**
	 * The only table that DbOpenHelper.onUpgrade also creates, when it is missing, so both fresh
	 * and upgraded databases have it.
	 */
	public static final class CreateBenefitDB implements BaseColumns {
		public static final String BENEFIT_IDX = "benefit_idx";
		
		public static final String _TABLENAME = "Benefit";
		public static final String _CREATE = "create table "+_TABLENAME+"("
											+_ID+" integer primary key autoincrement, "
											+BENEFIT_IDX+" text not null );";
	}
	
}
