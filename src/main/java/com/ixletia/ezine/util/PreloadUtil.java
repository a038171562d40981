/*
 * Keeps one process-wide set of six in-memory article lists, selected by a flag from 0 to 5, and
 * fills them from the local database. getListFromDB and getFavList start a GetListForDbTask that
 * runs its query by mode in doInBackground, then in onPostExecute appends the rows to the list for
 * its flag and sends the observer a GetArtcleListFromDBResponse that carries only the flag.
 * Observers therefore fetch the data through getList(flag) once notified. The static helpers
 * hasFav and getArtcleBeanById skip the lists and query the database synchronously.
 */
package com.ixletia.ezine.util;

import android.app.Application;
import android.content.Context;

import com.ixletia.ezine.SecondGradeActivity;
import com.ixletia.ezine.bean.ArticleListBean;
import com.ixletia.ezine.db.DBHelper;
import com.ixletia.ezine.httpclient.Observable;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.response.GetArtcleListFromDBResponse;
import com.garratia.lib.utils.LogUtils;

import java.util.ArrayList;

/**
 * 预加载入口
 */
public class PreloadUtil extends Observable {
	private static PreloadUtil instance = null;
	private static final String TAG = "PreloadUtil===============Tag===============>>>>";

	public static final int PRELOAD_UPDATE = 999;

	private ArrayList<ArticleListBean> hotList;
	private ArrayList<ArticleListBean> loveList;
	private ArrayList<ArticleListBean> beautyList;

	private ArrayList<ArticleListBean> fashionList;
	private ArrayList<ArticleListBean> homeList;
	private ArrayList<ArticleListBean> favList;
	public boolean isOffLineMode = false;// 记录离线模式

	/**
	 * The fields are always null at this point, so each check passes and all six lists exist from
	 * construction on; getList for flags 0 to 5 and clearUp never see null.
	 */
	private PreloadUtil() {
		if (hotList == null)
			hotList = new ArrayList<ArticleListBean>();
		if (loveList == null)
			loveList = new ArrayList<ArticleListBean>();
		if (beautyList == null)
			beautyList = new ArrayList<ArticleListBean>();
		if (fashionList == null)
			fashionList = new ArrayList<ArticleListBean>();
		if (homeList == null)
			homeList = new ArrayList<ArticleListBean>();
		if (favList == null)
			favList = new ArrayList<ArticleListBean>();
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized PreloadUtil getInstance() {
		if (instance == null) {
			instance = new PreloadUtil();
		}
		return instance;
	}

	/**
	 * Uses mode 0, which loads every stored article for the flag.
	 */
	public void getListFromDB(Context c, int flag, Observer observer) {
		new GetListForDbTask(c, flag, observer).execute();
	}

	/**
	 * readSeq is passed as the task's order and mode picks its query (0 to 3).
	 */
	public void getListFromDB(Context c, int flag, Observer observer,
			int readSeq, int mode) {
		new GetListForDbTask(c, flag, observer, readSeq, mode).execute();
	}

	/**
	 * flag 0:最热 1:爱他 2:美丽 3:时尚 4:居家
	 */
	public ArrayList<ArticleListBean> getList(int flag) {
		// Any flag other than 0 to 5 returns null; queryArticle tolerates that, but a caller that
		// adds to the result needs a flag in range.
		ArrayList<ArticleListBean> l = null;
		switch (flag) {
		case 0:
			l = hotList;
			break;
		case 1:
			l = loveList;
			break;
		case 2:
			l = beautyList;
			break;
		case 3:
			l = fashionList;
			break;
		case 4:
			l = homeList;
			break;
		case 5:
			l = favList;
			break;
		}
		return l;
	}

	/**
	 * 获取收藏列表。
	 */
	public void getFavList(Context c, Observer observer) {
		new GetListForDbTask(c, observer).execute();
	}

	/**
	 * Scans only the in-memory list and returns the first article whose article_id matches, or
	 * null; for example flag 1 and id 42 looks through loveList alone.
	 */
	public ArticleListBean queryArticle(int flag, int id) {
		ArticleListBean bean = null;
		ArrayList<ArticleListBean> list = getList(flag);
		if (list != null) {
			for (ArticleListBean article : list) {
				if (id == article.article_id) {
					bean = article;
					break;
				}
			}
		}
		return bean;
	}

	/**
	 * 根据flag查询出离线数据里的文章对象
	 * 
	 * @return ArticleListBean
	 */
	public ArticleListBean queryArticle(Context context, int flag, int id) {
		// Unlike the overload above, this reads from the database; note that id and flag are
		// passed in swapped order.
		return getArtcleBeanById(context, id, flag);
	}

	/**
	 * 判断是否收藏此文章
	 */
	public static boolean hasFav(Context c, int id) {
		boolean b = false;
		ArticleListBean bean = getArtcleBeanById(c, id, SecondGradeActivity.THEME_FAV);
		if (bean != null) {
			b = true;
		}
		return b;
	}

	/**
	 * 从本地获取此文章
	 */
	public static ArticleListBean getArtcleBeanById(Context c, int id, int flag) {
		// Runs the query on the calling thread, using the DBHelper obtained through the
		// application context.
		DBHelper db = DBHelper.getInstance((Application) c
				.getApplicationContext());
		return db.getArtcleInfoById(id, flag);
	}

	/**
	 * 清空所有的数据列表。
	 */
	public void clearUp() {
		// Only the contents are removed; the list objects stay, so references already handed out
		// by getList remain valid and become empty.
		hotList.clear();
		loveList.clear();
		beautyList.clear();
		fashionList.clear();
		homeList.clear();
		favList.clear();
	}

	/*
	 * 从数据库读取文章列表
	 */
	private class GetListForDbTask extends ServiceCommonTask<Void> {

		// 0:查询全部的文章 1:查询所有小于等于某一个readseq的文章 2:查询分页中的文章 3:获取收藏列表
		protected int mode;
		/**
		 * order is used only by modes 1 and 2; the three-argument and favorites constructors leave
		 * it at -1.
		 */
		protected int order = -1;
		protected int size = -1;
		private int flag;
		protected DBHelper mDB;
		public Observer mObserver;
		/**
		 * Rows read in the background; onPostExecute adds them to the shared list on the main
		 * thread, where getList's callers use it.
		 */
		private ArrayList<ArticleListBean> rows;

		public GetListForDbTask(Context context, int flag, Observer observer) {
			super(context, "");
			this.flag = flag;
			this.mObserver = observer;

			// The observer is registered with the enclosing Observable each time a task is built.
			if (observer != null)
				addObserver(observer);

			mDB = DBHelper.getInstance((Application) context
					.getApplicationContext());
			this.mode = 0;
		}

		public GetListForDbTask(Context context, int flag, Observer observer,
				int order, int mode) {
			super(context, "");
			this.flag = flag;
			this.order = order;
			this.mObserver = observer;

			if (observer != null)
				addObserver(observer);

			mDB = DBHelper.getInstance((Application) context
					.getApplicationContext());
			this.mode = mode;
		}

		/**
		 * 获取收藏列表的构造函数。
		 */
		public GetListForDbTask(Context context, Observer observer) {
			super(context, "");
			this.flag = SecondGradeActivity.THEME_FAV;
			this.mObserver = observer;

			if (observer != null)
				addObserver(observer);

			mDB = DBHelper.getInstance((Application) context
					.getApplicationContext());
			this.mode = 3;
		}

		@Override
		protected Void doInBackground(Void... params) {
			LogUtils.d(TAG + "compress result:");
			ArrayList<ArticleListBean> list = null;
			// A mode outside 0 to 3 leaves list null, so onPostExecute adds nothing but still
			// notifies the observer.
			if (mode == 0) {
				list = mDB.getArticleListBean(flag);
			} else if (mode == 1) {
				list = mDB.getLessArticleListBean(flag, order);
			} else if (mode == 2) {
				// Always asks for page 1 with 20 rows, with order as the read sequence.
				list = mDB.getArticleListBeanByPage(flag, order, 1, 20);
			} else if (mode == 3) {
				list = mDB.getFavoriteBean();
			}
			rows = list;
			return null;
		}

		@Override
		protected void cancel() {
			super.cancel();
			// Clearing the observer stops this task from sending any later notification.
			mObserver = null;
		}

		@Override
		protected void onCancel() {
			// A cancelled task still sends the same response with errorCode 0, so the observer
			// hears that the load finished; cancel() then clears the observer.
			GetArtcleListFromDBResponse re = new GetArtcleListFromDBResponse();
			re.errorCode = 0;
			re.flag = flag;
			if (mObserver != null)
				notifyObserver(mObserver, re);

			cancel();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Mode 1 merges instead of appending blindly: a row is kept only if its article_id is
			// not already in the list, so with ids 5 and 6 present and rows 4 and 5 read, only 4
			// is added. The kept rows go into temp and are appended after the loop, so every check
			// runs against the list as it was before.
			if (rows != null && mode == 1) {
				ArrayList<ArticleListBean> temp = new ArrayList<ArticleListBean>();
				ArrayList<ArticleListBean> netList = getList(flag);
				for (ArticleListBean dbBean : rows) {
					ArticleListBean netBean = queryArticle(flag,
							dbBean.article_id);
					if (netBean == null) {
						temp.add(dbBean);
					}
				}
				netList.addAll(temp);
			} else if (rows != null) {
				getList(flag).addAll(rows);
			}
			// The response holds no rows; the observer reads them through getList(flag).
			GetArtcleListFromDBResponse re = new GetArtcleListFromDBResponse();
			re.errorCode = 0;
			re.flag = flag;
			if (mObserver != null)
				notifyObserver(mObserver, re);
		}
	}

}
