/*
 * Holds a page of article list entries parsed from the JSON result field and mirrors them in the
 * local database through DBHelper. saveToDB turns each bean into ContentValues via
 * newContentValues and inserts them under the request's type; getByDB reads a page back using the
 * request's type, firstResult and maxResult. A nonzero flag, set by the int constructor, overrides
 * each bean's type before it is stored.
 */
package com.ixletia.ezine.response;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixletia.ezine.bean.ArticleListBean;
import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.request.ArticleListRequest;
import com.ixletia.ezine.request.BaseRequest;
import com.garratia.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.Iterator;

public class ArticleListResponse extends BaseResponse
{
	private static final long serialVersionUID = 1L;

	public ArrayList<ArticleListBean> articleBeanList;
	
	public ArticleListResponse() {
	    super();
	}
	
	public ArticleListResponse(int type){
		super();
		super.flag = type;
	}

	@JSONField(name = "result")
	public void setArticleListBean(ArrayList<ArticleListBean> aLBeanList)
    {
	    articleBeanList = aLBeanList;
    }
	@Override
	public String toString() 
	{
        // super.toString() must run first: it resets mBuilder and writes lastTime, which this
        // method then extends.
        super.toString();
        if (articleBeanList != null) 
        {
            mBuilder.append("articleBeanList:").append(articleBeanList.toString());
        } 
        else 
        {
            return null;
        }
		return mBuilder.toString();
	}
	
	
    @Override
    public boolean getByDB(DBHelper helper, BaseRequest request) {
        // The cast assumes an ArticleListRequest, and its three strings must parse as ints or
        // Integer.parseInt throws NumberFormatException; type "1", firstResult "20", maxResult
        // "10" become getArticleListBean(1, 20, 10).
        ArticleListRequest req = (ArticleListRequest) request;
        articleBeanList = helper.getArticleListBean(
                Integer.parseInt(req.type),
                Integer.parseInt(req.firstResult),Integer.parseInt(req.maxResult));
        
        return true;
    }
    
    @Override
    public boolean isFromDB() {
        return super.isFromDB();
    }

    @Override
    public boolean saveToDB(DBHelper helper, BaseRequest request) {
        ArticleListRequest req = (ArticleListRequest) request;
        helper.insertArticles(
        		Integer.parseInt(req.type), 
                newContentValuesList(request));
        return true;
    }

    @Override
    public void cursorToBean(Cursor cursor, BaseRequest request) {
        super.cursorToBean(cursor, request);
    }

    @Override
    public ContentValues newContentValues(BaseBean bean, BaseRequest request) {
    	// Mutates the bean itself: with flag 3, a bean whose type was 1 is stored and left with
    	// type 3.
    	if(flag != 0){
    		((ArticleListBean)bean).type = flag;
    	}
        return DBHelper.getArtcle((ArticleListBean) bean);
    }
    
    @Override
    public ContentValues newContentValues(BaseRequest request) {
        return super.newContentValues(request);
    }

    @Override
    public ArrayList<ContentValues> newContentValuesList(BaseRequest request) {
        ArrayList<ContentValues> list = new ArrayList<ContentValues>();
        // articleBeanList must be non-null here, or the iterator call throws.
        Iterator<ArticleListBean> itr = articleBeanList.iterator();
        while(itr.hasNext()) {
            ArticleListBean bean = itr.next();
            list.add(newContentValues(bean, request));
        }
        return list;
    }

}
