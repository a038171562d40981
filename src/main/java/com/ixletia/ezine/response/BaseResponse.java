/*
 * Supplies no-op defaults for the ISqlite and ICache hooks, so each response subclass overrides
 * only the storage it needs, and hands server JSON to JsonParser with this instance as the target.
 * Database reads set the transient isFromDB flag, which is not serialized with the response.
 * toString rebuilds mBuilder from scratch, and subclasses append to it after calling up.
 */
package com.ixletia.ezine.response;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.request.BaseRequest;
import com.garratia.lib.bean.BaseBean;
import com.garratia.lib.exception.ParseException;
import com.garratia.lib.parse.JsonParser;
import com.garratia.lib.response.IResponse;
import com.garratia.lib.response.LibBaseResponse;

import java.util.ArrayList;

public class BaseResponse extends LibBaseResponse implements ISqlite, ICache
{   
    
	private static final long serialVersionUID = 6688782956294038971L;
	
    public  static final boolean DEBUG = false;
    
	/**
	 * 标志
	 */
	public int flag = 0;
	public String lastTime;
	
	public int innerErrorCode;
	
	private transient boolean isFromDB;
	
	public BaseResponse(){
	    super.debug_data_order = 0;
	}
	
	public BaseResponse(int error) {
		super.errorCode = error;
	}

	@Override
	public boolean getByDB(DBHelper helper, BaseRequest request) {
	    isFromDB = true;
		// Marks the response as loaded from the database even though nothing is read here, and
		// returns false.
		return false;
	}
	
	public boolean isFromDB() {
	    return isFromDB;
	}

	@Override
	public boolean saveToDB(DBHelper helper, BaseRequest request) {
		return false;
	}
    
    @Override
    public void cursorToBean(Cursor cursor, BaseRequest request) {
        // Subclasses that override this and call super keep the database mark set.
        isFromDB = true;
    }

	@Override
	public ContentValues newContentValues(BaseBean bean, BaseRequest request) {
		return null;
	}

	@Override
	public ContentValues newContentValues(BaseRequest request) {
		return null;
	}
    
	@Override
	public ArrayList<ContentValues> newContentValuesList(BaseRequest request) {
		return null;
	}

	@Override
	public IResponse parse(String s) throws ParseException {
		return JsonParser.parse(s, this);
	}
	
	@Override
	public String fetchFromCache(BaseRequest request) {
		return null;
	}
	
	@Override
    public void saveToCache(String copyStr, BaseRequest request)
    {
	}
	
	@Override
	public String fetchCacheName(BaseRequest request) {
		return null;
	}

	@Override
	public String toString(){
	    // A fresh builder on each call keeps repeated toString calls from accumulating text.
	    mBuilder = new StringBuilder();
	    mBuilder.append("lastTime:").append(lastTime);
	    return mBuilder.toString();
	    
	}
}
