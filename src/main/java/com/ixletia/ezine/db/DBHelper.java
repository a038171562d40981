/*
 * Stores an e-zine's article lists, favorites and one settings record in SQLite, on top of
 * LibDBHelper's open, query, upsert and delete helpers. Seven tables share one article schema, and
 * an eighth holds the settings. An integer article type picks which table a call works on, through
 * getTableNameByType. Readers turn cursor rows into ArticleListBean objects and return null when
 * nothing is found or a query throws. Writers build ContentValues from beans and upsert them keyed
 * on articleId, calling open() first. Callers share one instance through getInstance and the
 * inherited db connection.
 */
package com.ixletia.ezine.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixletia.ezine.bean.ArticleListBean;
import com.garratia.lib.db.LibDBHelper;
import com.garratia.lib.utils.LogUtils;

import java.util.ArrayList;

/**
 * Supplies the schema hooks LibDBHelper needs and typed read and write methods for each table.
 */
public class DBHelper extends LibDBHelper {
	/**
	 * The field is public, so assigning it directly bypasses the null check in getInstance.
	 */
	public static DBHelper	sDB;

	/**
	 * Lazily creates the shared helper. The method is synchronized, so two threads racing on the
	 * first call cannot create two instances. Once sDB is set, the context passed to later calls
	 * is ignored.
	 */
	public static synchronized DBHelper getInstance(Application context) {
		if (sDB == null) {
			sDB = new DBHelper(context);
		}
		return sDB;
	}

	/**
	 * The constructor is public, so code can still build extra helpers beside the shared one.
	 */
	public DBHelper(Application context) {
		super(context);
	}

	@Override
	protected void createTables(SQLiteDatabase db) {
		// Overrides LibDBHelper's creation hook and runs all eight CREATE statements in turn. A
		// new table needs an entry here, a matching drop in deleteTables and its own name
		// constant.
		db.execSQL(HotArticleList.newCreateTableString());
		db.execSQL(Favorite.newCreateTableString());
		db.execSQL(LoveArticleList.newCreateTableString());
		db.execSQL(BeautyArticleList.newCreateTableString());
		db.execSQL(FashionArticleList.newCreateTableString());
		db.execSQL(HomeArticleList.newCreateTableString());
		db.execSQL(OtherArticleList.newCreateTableString());
		db.execSQL(SystemInfo.newCreateTableString());
	}

	@Override
	protected void deleteTables(SQLiteDatabase db) {
		// Each statement uses DROP TABLE IF EXISTS, so dropping a table that was never created
		// does not stop the remaining drops.
		db.execSQL(HotArticleList.newDeleteTableString());
		db.execSQL(Favorite.newDeleteTableString());
		db.execSQL(LoveArticleList.newDeleteTableString());
		db.execSQL(BeautyArticleList.newDeleteTableString());
		db.execSQL(FashionArticleList.newDeleteTableString());
		db.execSQL(HomeArticleList.newDeleteTableString());
		db.execSQL(OtherArticleList.newDeleteTableString());
		db.execSQL(SystemInfo.newDeleteTableString());
	}

	/**
	 * These names are also what getTableNameByType returns. Renaming one changes the physical
	 * table name, so any table created under the old name is left behind.
	 */
	public static final String	TB_HOT		= "hot";
	public static final String	TB_LOVE		= "love";
	public static final String	TB_BEAUTY	= "beauty";
	public static final String	TB_FASHION	= "fashion";
	public static final String	TB_HOME		= "home";
	public static final String	TB_OTHER	= "other";
	public static final String	TB_FAVORITE	= "favorite";
	public static final String	TB_SYSTEM	= "system";

	/**
	 * hot article list 表结构
	 * 
	 */
	public static class HotArticleList {
		/**
		 * Builds the shared article schema: an autoincrement _id, then the eleven ArticleInfo
		 * columns. ID, TITLE and the text fields are varchar, and the counters, READSEQ, TIME and
		 * TYPE are integer. The 512-character buffer only sizes the builder; longer statements
		 * still grow it.
		 */
		public static String newCreateTableString() {
			StringBuffer createTable = new StringBuffer(512);
			createTable.append("create table ").append(TB_HOT).append(" (")
					.append("_id").append(" ").append("integer primary key autoincrement")
					.append(",").append(ArticleInfo.ID).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.TITLE).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.PRAISECNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.COMMENTCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.READCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.PARTCONTENT).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGESTHUMB).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGES).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.READSEQ).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TIME).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TYPE).append(" ")
					.append("integer").append(")");
			return createTable.toString();
		}

		/**
		 * The only statement that removes this table. deleteTables runs it together with the other
		 * drops.
		 */
		public static String newDeleteTableString() {
			StringBuffer dropTable = new StringBuffer(64);
			dropTable.append("DROP TABLE IF EXISTS ").append(TB_HOT);
			return dropTable.toString();
		}
	}

	/**
	 * favorite 表结构
	 * 
	 */
	public static class Favorite {
		/**
		 * Uses the same columns as the category tables, so the same ArticleListBean mapping reads
		 * rows from any of them. The schema puts no unique constraint on articleId.
		 */
		public static String newCreateTableString() {
			StringBuffer createTable = new StringBuffer(512);
			createTable.append("create table ").append(TB_FAVORITE)
					.append(" (").append("_id").append(" ")
					.append("integer primary key autoincrement").append(",").append(ArticleInfo.ID)
					.append(" ").append("varchar").append(",")
					.append(ArticleInfo.TITLE).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.PRAISECNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.COMMENTCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.READCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.PARTCONTENT).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGESTHUMB).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGES).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.READSEQ).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TIME).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TYPE).append(" ")
					.append("integer").append(")");
			return createTable.toString();
		}

		public static String newDeleteTableString() {
			StringBuffer dropTable = new StringBuffer(64);
			dropTable.append("DROP TABLE IF EXISTS ").append(TB_FAVORITE);
			return dropTable.toString();
		}
	}

	/**
	 * love article list 表结构
	 * 
	 */
	public static class LoveArticleList {
		/**
		 * Identical to the hot table apart from the table name. A column change must be repeated
		 * in all seven article schemas, or the shared readers will throw on the table that lacks
		 * it.
		 */
		public static String newCreateTableString() {
			StringBuffer createTable = new StringBuffer(512);
			createTable.append("create table ").append(TB_LOVE)
					.append(" (").append("_id").append(" ")
					.append("integer primary key autoincrement").append(",").append(ArticleInfo.ID)
					.append(" ").append("varchar").append(",")
					.append(ArticleInfo.TITLE).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.PRAISECNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.COMMENTCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.READCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.PARTCONTENT).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGESTHUMB).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGES).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.READSEQ).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TIME).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TYPE).append(" ")
					.append("integer").append(")");
			return createTable.toString();
		}

		public static String newDeleteTableString() {
			StringBuffer dropTable = new StringBuffer(64);
			dropTable.append("DROP TABLE IF EXISTS ").append(TB_LOVE);
			return dropTable.toString();
		}
	}

	/**
	 * beatuty article list 表结构
	 * 
	 */
	public static class BeautyArticleList {
		/**
		 * Another copy of the shared article schema, under TB_BEAUTY.
		 */
		public static String newCreateTableString() {
			StringBuffer createTable = new StringBuffer(512);
			createTable.append("create table ").append(TB_BEAUTY).append(" (")
					.append("_id").append(" ").append("integer primary key autoincrement")
					.append(",").append(ArticleInfo.ID).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.TITLE).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.PRAISECNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.COMMENTCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.READCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.PARTCONTENT).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGESTHUMB).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGES).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.READSEQ).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TIME).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TYPE).append(" ")
					.append("integer").append(")");
			return createTable.toString();
		}

		public static String newDeleteTableString() {
			StringBuffer dropTable = new StringBuffer(64);
			dropTable.append("DROP TABLE IF EXISTS ").append(TB_BEAUTY);
			return dropTable.toString();
		}
	}

	/**
	 * fashion article list 表结构
	 * 
	 */
	public static class FashionArticleList {
		/**
		 * Another copy of the shared article schema, under TB_FASHION.
		 */
		public static String newCreateTableString() {
			StringBuffer createTable = new StringBuffer(512);
			createTable.append("create table ").append(TB_FASHION)
					.append(" (").append("_id").append(" ")
					.append("integer primary key autoincrement").append(",").append(ArticleInfo.ID)
					.append(" ").append("varchar").append(",")
					.append(ArticleInfo.TITLE).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.PRAISECNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.COMMENTCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.READCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.PARTCONTENT).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGESTHUMB).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGES).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.READSEQ).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TIME).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TYPE).append(" ")
					.append("integer").append(")");
			return createTable.toString();
		}

		public static String newDeleteTableString() {
			StringBuffer dropTable = new StringBuffer(64);
			dropTable.append("DROP TABLE IF EXISTS ").append(TB_FASHION);
			return dropTable.toString();
		}
	}

	/**
	 * home article list 表结构
	 * 
	 */
	public static class HomeArticleList {
		/**
		 * Another copy of the shared article schema, under TB_HOME.
		 */
		public static String newCreateTableString() {
			StringBuffer createTable = new StringBuffer(512);
			createTable.append("create table ").append(TB_HOME).append(" (")
					.append("_id").append(" ").append("integer primary key autoincrement")
					.append(",").append(ArticleInfo.ID).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.TITLE).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.PRAISECNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.COMMENTCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.READCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.PARTCONTENT).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGESTHUMB).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGES).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.READSEQ).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TIME).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TYPE).append(" ")
					.append("integer").append(")");
			return createTable.toString();
		}

		public static String newDeleteTableString() {
			StringBuffer dropTable = new StringBuffer(64);
			dropTable.append("DROP TABLE IF EXISTS ").append(TB_HOME);
			return dropTable.toString();
		}
	}

	/**
	 * other article list 表结构
	 * 
	 */
	public static class OtherArticleList {
		/**
		 * Another copy of the shared article schema, under TB_OTHER. getTableNameByType falls back
		 * to this table for unknown types.
		 */
		public static String newCreateTableString() {
			StringBuffer createTable = new StringBuffer(512);
			createTable.append("create table ").append(TB_OTHER)
					.append(" (").append("_id").append(" ")
					.append("integer primary key autoincrement").append(",").append(ArticleInfo.ID)
					.append(" ").append("varchar").append(",")
					.append(ArticleInfo.TITLE).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.PRAISECNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.COMMENTCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.READCNT).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.PARTCONTENT).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGESTHUMB).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.IMAGES).append(" ")
					.append("varchar").append(",")
					.append(ArticleInfo.READSEQ).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TIME).append(" ")
					.append("integer").append(",")
					.append(ArticleInfo.TYPE).append(" ")
					.append("integer").append(")");
			return createTable.toString();
		}

		public static String newDeleteTableString() {
			StringBuffer dropTable = new StringBuffer(64);
			dropTable.append("DROP TABLE IF EXISTS ").append(TB_OTHER);
			return dropTable.toString();
		}
	}

	/**
	 * system 系统设置 表结构
	 * 
	 */
	public static class SystemInfo {
		/**
		 * setSystemInfo writes 0 into this column and passes it to updateOrInsert as the key
		 * column.
		 */
		public static final String	ID				= "id";
		public static final String	USERID			= "userId";
		public static final String	AUTOUPDATE		= "isAutoUpdate";

		/**
		 * Declares three int columns after _id. With SQLite type affinity, int behaves like
		 * integer.
		 */
		public static String newCreateTableString() {
			StringBuffer createTable = new StringBuffer(512);
			createTable.append("create table ").append(TB_SYSTEM).append(" (")
					.append("_id").append(" ").append("integer primary key autoincrement")
					.append(",").append(ID).append(" ").append("int")
					.append(",").append(USERID).append(" ").append("int")
					.append(",").append(AUTOUPDATE).append(" ").append("int").append(")");
			return createTable.toString();
		}

		public static String newDeleteTableString() {
			StringBuffer dropTable = new StringBuffer(64);
			dropTable.append("DROP TABLE IF EXISTS ").append(TB_SYSTEM);
			return dropTable.toString();
		}
	}

	/**
	 * Reads USERID from the first row of the system table. Returns 0 when the table is empty, when
	 * no cursor comes back, or when the query or column lookup throws.
	 */
	public int getUserId() {
		Cursor cur = null;
		int userId = 0;
		try {
			cur = queryAll(TB_SYSTEM, SystemInfo.USERID);
			// The count check stops moveToPosition(0) and getInt from running on an empty cursor.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToPosition(0);
				userId = cur.getInt(cur.getColumnIndexOrThrow(SystemInfo.USERID));
			} else {
				return 0;
			}
		} catch (Exception e) {
			// userId is still 0 at this point unless getInt succeeded, so a failure reports user
			// 0.
			return userId;
		} finally {
			// The finally block closes the cursor on every path, including the early returns
			// inside try.
			if (cur != null)
				cur.close();
		}
		return userId;
	}

	/**
	 * Returns true whether or not queryNot yields a cursor. Returns false only when queryNot
	 * throws. The argument is passed through to queryNot as a string.
	 */
	public boolean checkChar(String userId) {
		Cursor cur = null;
		boolean ok = true;
		try {
			// The cursor is opened only to be closed in finally. None of its rows or its count is
			// read.
			cur = queryNot(TB_SYSTEM, SystemInfo.USERID, userId);
			if (cur != null) {
				return ok;
			} else {
				return ok;
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (cur != null)
				cur.close();
		}
	}

	/**
	 * Returns the AUTOUPDATE flag from the first system row. Returns 0 when the table is empty,
	 * when no cursor comes back, or when anything inside the try throws.
	 */
	public int getIsAutoUpdate() {
		Cursor cur = null;
		int isAutoUpdate = 0;
		try {
			// The query names SystemInfo.USERID, while the read below looks up AUTOUPDATE by name
			// through getColumnIndexOrThrow.
			cur = queryAll(TB_SYSTEM, SystemInfo.USERID);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToPosition(0);
				isAutoUpdate = cur.getInt(cur.getColumnIndexOrThrow(SystemInfo.AUTOUPDATE));
			} else {
				return 0;
			}
		} catch (Exception e) {
			return isAutoUpdate;
		} finally {
			if (cur != null)
				cur.close();
		}
		return isAutoUpdate;
	}

	/**
	 * The id column is always written as 0, and the upsert is keyed on it, so the table keeps one
	 * row, the last user's. getUserId and getIsAutoUpdate only ever look at the first row returned.
	 */
	public void setSystemInfo(int userId, int isAutoUpdate) {
		ContentValues values = new ContentValues();
		values.put(SystemInfo.ID, 0);
		values.put(SystemInfo.USERID, userId);
		values.put(SystemInfo.AUTOUPDATE, isAutoUpdate);
		// open() runs before the upsert so the inherited db handle is ready for updateOrInsert.
		open();
		updateOrInsert(TB_SYSTEM, values, SystemInfo.ID);
	}

	/**
	 * 定义 Article 表结构
	 * 
	 */
	public static class ArticleInfo {
		/**
		 * Stored as varchar in the schema, yet written from article_id and read back with getInt.
		 * SQLite type affinity converts the value between text and integer.
		 */
		public static final String	ID				= "articleId";
		public static final String	TITLE			= "title";
		public static final String	PRAISECNT		= "praiseCnt";
		public static final String	COMMENTCNT		= "commentCnt";
		public static final String	READCNT			= "readCnt";
		public static final String	PARTCONTENT		= "partCountent";
		public static final String	IMAGESTHUMB		= "imagesThumbnailUrl";
		public static final String	IMAGES			= "imagesUrl";
		public static final String	READSEQ			= "readSeq";
		public static final String	TIME			= "time";
		public static final String	TYPE			= "type";

		/**
		 * 返回 所有文章列表 Field 信息
		 */
		public static String[] newCreateFieldsString() {
			// Used as the column projection by getLessArticleListBean. It holds ten of the eleven
			// article columns and leaves out TIME, which the shared row-to-bean mapping never
			// reads. A reader fed this projection that also looked up TIME would fail in
			// getColumnIndexOrThrow and return null.
			String[] strs = { ID, TITLE, PRAISECNT, COMMENTCNT, READCNT, PARTCONTENT, IMAGESTHUMB,
					IMAGES, TYPE, READSEQ };
			return strs;
		}
	}

	/**
	 * Looks up one article by articleId in the table chosen by type. Type 5 searches the
	 * favorites. Returns null when no row matches or the query throws.
	 */
	public ArticleListBean getArtcleInfoById(int id, int type) {
		Cursor cur = null;
		ArticleListBean al = null;
		String table = DBHelper.getTableNameByType(type);
		try {
			// The query orders by articleId descending and only the first row is kept, so a
			// duplicate articleId yields just one bean.
			cur = queryAndAll(table, ArticleInfo.ID, id, "articleId desc ");
			if (cur != null && cur.getCount() > 0) {
				cur.moveToPosition(0);
				// The constructor takes id, title, praise, comment and read counts, part content,
				// thumbnail URL, image URL, readSeq and type, in that order. Each value is looked
				// up by column name, so the table's column order does not matter.
				al = new ArticleListBean(cur.getInt(cur.getColumnIndexOrThrow(ArticleInfo.ID)), cur
						.getString(cur.getColumnIndexOrThrow(ArticleInfo.TITLE)), cur.getInt(cur
						.getColumnIndexOrThrow(ArticleInfo.PRAISECNT)), cur.getInt(cur
						.getColumnIndexOrThrow(ArticleInfo.COMMENTCNT)), cur.getInt(cur
						.getColumnIndexOrThrow(ArticleInfo.READCNT)), cur.getString(cur
						.getColumnIndexOrThrow(ArticleInfo.PARTCONTENT)), cur.getString(cur
						.getColumnIndexOrThrow(ArticleInfo.IMAGESTHUMB)), cur.getString(cur
						.getColumnIndexOrThrow(ArticleInfo.IMAGES)), cur.getInt(cur
						.getColumnIndexOrThrow(ArticleInfo.READSEQ)), cur.getInt(cur
						.getColumnIndexOrThrow(ArticleInfo.TYPE)));
			} else {
				return null;
			}
		} catch (Exception e) {
			// Any exception, including a missing column, becomes a null result. Callers cannot
			// tell it apart from "not found".
			return null;
		} finally {
			if (cur != null)
				cur.close();
		}
		return al;
	}

	/**
	 * Returns every favorite as a bean. Returns null, not an empty list, when there are no
	 * favorites or the query fails.
	 */
	public ArrayList<ArticleListBean> getFavoriteBean() {
		Cursor cur = null;
		ArticleListBean al = null;
		ArrayList<ArticleListBean> list = new ArrayList<ArticleListBean>();
		try {
			// TIME holds System.currentTimeMillis() from the moment of favoriting, so descending
			// order lists the newest favorite first.
			cur = queryAll(TB_FAVORITE, "time desc ");

			if (cur != null && cur.getCount() > 0) {
				// The do-while reads the current row before advancing, so the cursor must already
				// sit on the first row. The count check above guarantees that row exists.
				cur.moveToFirst();
				do {
					al = new ArticleListBean(cur.getInt(cur.getColumnIndexOrThrow(ArticleInfo.ID)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.TITLE)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.PRAISECNT)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.COMMENTCNT)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.READCNT)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.PARTCONTENT)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.IMAGESTHUMB)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.IMAGES)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.READSEQ)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.TYPE)));
					list.add(al);
				} while (cur.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cur != null)
				cur.close();
		}
		return list;
	}
	
	/**
	 * Empties the favorites by dropping and recreating the table. This also resets its _id
	 * autoincrement sequence. Returns true once both statements have run; an SQL failure throws
	 * instead of returning false.
	 */
	public boolean clearFavoriteTb(){
	    // It runs on the inherited db field. Unlike setSystemInfo and insertArticle, it calls no
	    // open() first.
	    db.execSQL(Favorite.newDeleteTableString());
        db.execSQL(Favorite.newCreateTableString());
        return true;
	}

	/**
	 * Appends a favorite row with a plain insert, not an upsert. Favoriting the same article twice
	 * is kept out only if LibDBHelper.insert does so. Returns whatever insert returns.
	 */
	public long favoriteArticle(ArticleListBean al) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(ArticleInfo.ID, al.article_id);
		contentValues.put(ArticleInfo.TITLE, al.title);
		contentValues.put(ArticleInfo.PRAISECNT, al.praiseCnt);
		contentValues.put(ArticleInfo.COMMENTCNT, al.commentCnt);
		contentValues.put(ArticleInfo.READCNT, al.readCnt);
		contentValues.put(ArticleInfo.PARTCONTENT, al.partContent);
		contentValues.put(ArticleInfo.IMAGESTHUMB, al.imagesThumbnailUrl);
		contentValues.put(ArticleInfo.IMAGES, al.imagesUrl);
		contentValues.put(ArticleInfo.READSEQ, al.readSeq);
		contentValues.put(ArticleInfo.TYPE, al.type);
		// This timestamp is what getFavoriteBean sorts on.
		contentValues.put(ArticleInfo.TIME, System.currentTimeMillis());
		return insert(TB_FAVORITE, contentValues);
	}

	/**
	 * Removes every favorite row whose articleId matches. The int is converted to a string for
	 * deleteAll.
	 */
	public void unFavoriteArticle(int articleId) {
		deleteAll(TB_FAVORITE, ArticleInfo.ID, articleId + "");
	}

	/**
	 * Returns all rows of the table for the given type as beans, highest readSeq first. Returns
	 * null when the table is empty or the read fails. For example, rows with readSeq 3, 9 and 5
	 * come back as 9, 5 and 3.
	 */
	public ArrayList<ArticleListBean> getArticleListBean(int type) {
		Cursor cur = null;
		ArticleListBean al = null;
		ArrayList<ArticleListBean> list = new ArrayList<ArticleListBean>();
		String table = DBHelper.getTableNameByType(type);
		try {
			cur = queryAll(table, "readSeq desc ");
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					al = new ArticleListBean(cur.getInt(cur.getColumnIndexOrThrow(ArticleInfo.ID)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.TITLE)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.PRAISECNT)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.COMMENTCNT)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.READCNT)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.PARTCONTENT)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.IMAGESTHUMB)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.IMAGES)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.READSEQ)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.TYPE)));
					list.add(al);
				} while (cur.moveToNext());
			} else {
				// An empty table gives null here, not an empty list, so callers must check for
				// null before iterating.
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cur != null)
				cur.close();
		}
		return list;
	}

	/**
	 * Same mapping and null rules as the unpaged version. curPage and pageSize are handed to
	 * LibDBHelper.queryAll, which applies the paging, and rows are ordered by readSeq descending.
	 */
	public ArrayList<ArticleListBean> getArticleListBean(int type, int curPage, int pageSize) {
		Cursor cur = null;
		ArticleListBean al = null;
		ArrayList<ArticleListBean> list = new ArrayList<ArticleListBean>();
		String table = DBHelper.getTableNameByType(type);
		try {
			cur = queryAll(table, curPage, pageSize, "readSeq desc ");
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					al = new ArticleListBean(cur.getInt(cur.getColumnIndexOrThrow(ArticleInfo.ID)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.TITLE)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.PRAISECNT)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.COMMENTCNT)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.READCNT)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.PARTCONTENT)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.IMAGESTHUMB)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.IMAGES)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.READSEQ)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.TYPE)));
					list.add(al);
				} while (cur.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cur != null)
				cur.close();
		}
		return list;
	}

	/**
	 * 查找 readSeq 小于指定值的文章
	 * 
	 * @param type
	 *            文章类型
	 * @param readSeq
	 *            查询比这个小的 readSeq 值
	 * @return
	 */
	public ArrayList<ArticleListBean> getLessArticleListBean(int type, int readSeq){
		Cursor cur = null;
		ArticleListBean al = null;
		ArrayList<ArticleListBean> list = new ArrayList<ArticleListBean>();
		String table = DBHelper.getTableNameByType(type);
		try {
			// Selects rows whose READSEQ is less than the given value, restricted to the
			// newCreateFieldsString columns and ordered by readSeq descending. For example,
			// readSeq 50 over stored values 60, 45 and 30 returns 45, then 30.
			cur = queryLess(table, ArticleInfo.newCreateFieldsString(),ArticleInfo.READSEQ, readSeq, "readSeq desc ");
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					al = new ArticleListBean(cur.getInt(cur.getColumnIndexOrThrow(ArticleInfo.ID)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.TITLE)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.PRAISECNT)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.COMMENTCNT)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.READCNT)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.PARTCONTENT)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.IMAGESTHUMB)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.IMAGES)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.READSEQ)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.TYPE)));
					list.add(al);
				} while (cur.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cur != null)
				cur.close();
		}
		return list;
	}

	/**
	 * Reads one page through the same queryAll call and ordering as getArticleListBean(type,
	 * curPage, pageSize). lastId is not passed to the query.
	 */
	public ArrayList<ArticleListBean> getArticleListBeanByPage(int type, int lastId, int curPage, int pageSize) {
		Cursor cur = null;
		ArticleListBean al = null;
		ArrayList<ArticleListBean> list = new ArrayList<ArticleListBean>();
		String table = DBHelper.getTableNameByType(type);
		try {
			cur = queryAll(table, curPage, pageSize, "readSeq desc ");
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					al = new ArticleListBean(cur.getInt(cur.getColumnIndexOrThrow(ArticleInfo.ID)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.TITLE)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.PRAISECNT)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.COMMENTCNT)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.READCNT)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.PARTCONTENT)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.IMAGESTHUMB)), cur
							.getString(cur.getColumnIndexOrThrow(ArticleInfo.IMAGES)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.READSEQ)), cur
							.getInt(cur.getColumnIndexOrThrow(ArticleInfo.TYPE)));
					list.add(al);
				} while (cur.moveToNext());
			} else {
				return null;
			}
		} catch (Exception e) {
			// This is the only reader that logs the exception before returning null.
			LogUtils.e(e.toString());
			return null;
		} finally {
			if (cur != null)
				cur.close();
		}
		return list;
	}

	/**
	 * Maps an article type to its table. 0 is hot, 1 love, 2 beauty, 3 fashion, 4 home and 5
	 * favorite. Every other value, including negatives such as -1 or 7, falls through to the other
	 * table. Because type 5 is the favorite table, the category readers and insertArticle can also
	 * reach favorites.
	 */
	public static String getTableNameByType(int type) {
		String table = TB_OTHER;
		switch (type) {
		case 0:
			table = TB_HOT;
			break;
		case 1:
			table = TB_LOVE;
			break;
		case 2:
			table = TB_BEAUTY;
			break;
		case 3:
			table = TB_FASHION;
			break;
		case 4:
			table = TB_HOME;
			break;
		case 5:
			table = TB_FAVORITE;
			break;
		}
		return table;
	}

	/**
	 * Upserts every row into the table for the given type inside one transaction, keyed on
	 * articleId. A null or empty list returns 0 without opening the database.
	 */
	public int insertArticles(int type, ArrayList<ContentValues> list) {
		int num = 0;
		if (list != null && list.size() > 0) {
			String table = DBHelper.getTableNameByType(type);
			open();
			// A single transaction lets a large batch commit once instead of once per row.
			db.beginTransaction();
			try {
				for (ContentValues cv : list) {
					updateOrInsert(table, cv, ArticleInfo.ID);
				}
				// Marks success only after every upsert ran. If updateOrInsert throws, this line
				// is skipped and endTransaction rolls the whole batch back.
				db.setTransactionSuccessful();
			}
			finally {
				// endTransaction sits in finally, so the transaction is ended on both success and
				// failure. The exception still propagates, since there is no catch.
				db.endTransaction();
			}
			// The count is the list size, not the number of rows that actually changed. Updates
			// and inserts are counted alike.
			num = list.size();
		}
		return num;
	}

	/**
	 * Deletes every row with this articleId from the table chosen by type. Type 5 deletes from the
	 * favorites, and unknown types delete from the other table.
	 */
	public void deleteArticle(String id, int type) {
		String table = DBHelper.getTableNameByType(type);
		deleteAll(table, ArticleInfo.ID, id + "");
	}

	/**
	 * Builds the row used for upserts into the category tables. Like favoriteArticle, it also
	 * stamps the TIME column.
	 */
	public static ContentValues getArtcle(ArticleListBean al) {
		ContentValues contentValues = new ContentValues();
		// articleId is the key column that insertArticles and insertArticle pass to
		// updateOrInsert, so it decides whether a row is updated or added.
		contentValues.put(ArticleInfo.ID, al.article_id);
		contentValues.put(ArticleInfo.TITLE, al.title);
		contentValues.put(ArticleInfo.PRAISECNT, al.praiseCnt);
		contentValues.put(ArticleInfo.COMMENTCNT, al.commentCnt);
		contentValues.put(ArticleInfo.READCNT, al.readCnt);
		contentValues.put(ArticleInfo.PARTCONTENT, al.partContent);
		contentValues.put(ArticleInfo.IMAGESTHUMB, al.imagesThumbnailUrl);
		contentValues.put(ArticleInfo.IMAGES, al.imagesUrl);
		contentValues.put(ArticleInfo.READSEQ, al.readSeq);
		contentValues.put(ArticleInfo.TYPE, al.type);
		contentValues.put(ArticleInfo.TIME, System.currentTimeMillis());
		return contentValues;
	}

	/**
	 * Upserts one article into the table named by the bean's own type field, keyed on articleId. A
	 * bean with type 5 therefore lands in the favorite table through the upsert path.
	 */
	public void insertArticle(ArticleListBean al) {
		ContentValues conValues = getArtcle(al);
		String table = getTableNameByType(al.type);
		// open() is called before updateOrInsert, the same order setSystemInfo and insertArticles
		// use.
		open();
		updateOrInsert(table, conValues, ArticleInfo.ID);
	}
}
