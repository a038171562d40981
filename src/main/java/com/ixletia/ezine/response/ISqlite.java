package com.ixletia.ezine.response;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.request.BaseRequest;
import com.garratia.lib.bean.BaseBean;

import java.util.ArrayList;

/**
 * Sqlite interface
 */
public interface ISqlite {

	/**
	 * 保存数据
	 * 
	 * @param db
	 *            数据库
	 * @param request
	 *            网络接口的类
	 * @return 保存是否成功
	 */
	public boolean saveToDB(DBHelper db, BaseRequest request);

	/**
	 * 查询数据
	 * 
	 * @param db
	 *            数据库
	 * @param request
	 *            要查询的参数
	 * @return 查询是否成功
	 */
	public boolean getByDB(DBHelper db, BaseRequest request);

	/**
	 * 创建数据
	 * 
	 * @param request
	 */
	public ContentValues newContentValues(BaseRequest request);
	
	/**
	 * 根据对象保存或者更新，主要用于文章的部分信息级 文章的主体
	 * @param bean
	 * @param request
	 */
	public ContentValues newContentValues(BaseBean bean,BaseRequest request);
	
	/**
	 * 查询数据库中的数据
	 */
	public ArrayList<ContentValues> newContentValuesList(BaseRequest request);

	/**
	 * 游标返回对象
	 * 
	 * @param cursor
	 * @param request
	 */
	public void cursorToBean(Cursor cursor, BaseRequest request);
}
