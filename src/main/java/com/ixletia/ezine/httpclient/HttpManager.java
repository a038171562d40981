/*
 * Turns each app-level call (articles, comments, community posts, profile, uploads, statistics)
 * into a request/response pair and runs it as a background HttpTask through the single shared
 * HttpManager instance. A task's doInBackground either posts the request's JSON in a header and
 * parses the body, replays a cached body, or reads the local database, depending on the request's
 * isRequestFromCache and isRequestNetwork flags and on network availability. Successful network
 * results are written to the database and cache so later offline or cache-first calls can replay
 * them. Two shared lists hold state across tasks: mHttpTasks lets cancel(observer) stop tracked
 * tasks, and mCurrentTasks holds article ids whose detail load is in flight.
 */
package com.ixletia.ezine.httpclient;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixletia.ezine.request.ArticleDetailRequest;
import com.ixletia.ezine.request.ArticleListRequest;
import com.ixletia.ezine.request.BaseRequest;
import com.ixletia.ezine.request.ClearCommentsRequest;
import com.ixletia.ezine.request.CommentRequest;
import com.ixletia.ezine.request.DelSisterCommunityArticleRequest;
import com.ixletia.ezine.request.DeleteCommentRequest;
import com.ixletia.ezine.request.DirectLeaveRequest;
import com.ixletia.ezine.request.FeedbackRequest;
import com.ixletia.ezine.request.FunctionSwitchRequest;
import com.ixletia.ezine.request.GetAdviceBackgroundRequest;
import com.ixletia.ezine.request.GetCommentRequest;
import com.ixletia.ezine.request.GetMyCommentsRequest;
import com.ixletia.ezine.request.GetSisterArticleDetailRequest;
import com.ixletia.ezine.request.GetSisterCommentStatusRequest;
import com.ixletia.ezine.request.GetSisterCommunityListRequest;
import com.ixletia.ezine.request.GetVersionRequest;
import com.ixletia.ezine.request.ImageUploadRequest;
import com.ixletia.ezine.request.LoginRequest;
import com.ixletia.ezine.request.MultiDataRequest;
import com.ixletia.ezine.request.NamingRequest;
import com.ixletia.ezine.request.OutLinkRequest;
import com.ixletia.ezine.request.PersonalInfoRequest;
import com.ixletia.ezine.request.PraiseRequest;
import com.ixletia.ezine.request.SendLocationRequest;
import com.ixletia.ezine.request.ShareAndCollectionRequest;
import com.ixletia.ezine.request.SisterSetBackgroundRequest;
import com.ixletia.ezine.request.SisterWriteArticleRequest;
import com.ixletia.ezine.request.SlidePictureRequest;
import com.ixletia.ezine.request.StatPushDownRequest;
import com.ixletia.ezine.request.UserInfoRequest;
import com.ixletia.ezine.response.ArticleDetailResponse;
import com.ixletia.ezine.response.ArticleListResponse;
import com.ixletia.ezine.response.BaseResponse;
import com.ixletia.ezine.response.ClearCommentsResponse;
import com.ixletia.ezine.response.CommentResponse;
import com.ixletia.ezine.response.DelSisterCommunityArticleResponse;
import com.ixletia.ezine.response.DeleteCommentResponse;
import com.ixletia.ezine.response.FeedbackResponse;
import com.ixletia.ezine.response.GetAdviceBackroundResponse;
import com.ixletia.ezine.response.GetCommentResponse;
import com.ixletia.ezine.response.GetSisterArticleDetailResponse;
import com.ixletia.ezine.response.GetSisterCommentResponse;
import com.ixletia.ezine.response.GetSisterCommentStatusResponse;
import com.ixletia.ezine.response.GetSisterCommunityListResponse;
import com.ixletia.ezine.response.GetVersionResponse;
import com.ixletia.ezine.response.ImageUploadResponse;
import com.ixletia.ezine.response.LoginResponse;
import com.ixletia.ezine.response.NamingResponse;
import com.ixletia.ezine.response.OutLinkResponse;
import com.ixletia.ezine.response.PraiseResponse;
import com.ixletia.ezine.response.SendLocationResponse;
import com.ixletia.ezine.response.SisterSetBackgroundResponse;
import com.ixletia.ezine.response.SisterWriteArticleResponse;
import com.ixletia.ezine.response.SlidePictureResponse;
import com.ixletia.ezine.response.StatDirectLeaveResponse;
import com.ixletia.ezine.response.StatFunctionSwitchResponse;
import com.ixletia.ezine.response.StatPushDownResponse;
import com.ixletia.ezine.response.StatShareAndCollectionResponse;
import com.ixletia.ezine.response.UserInfoResponse;
import com.ixletia.ezine.util.BaseManager;
import com.garratia.lib.net.HttpConnectWrapper;
import com.garratia.lib.utils.FileUtils;
import com.garratia.lib.utils.LogUtils;
import com.garratia.lib.utils.ToolUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

public class HttpManager extends BaseManager {
    /**
     * Tasks that cancel(Observer) can find; within this class only sisterWriteArticle adds to it,
     * so only those tasks are cancelled by observer, and clear() only forgets them without
     * cancelling.
     */
    public  LinkedList<HttpTask> mHttpTasks = new LinkedList<HttpTask>(); 
    /**
     * Created eagerly when the class loads, so getInstance never builds a second manager and every
     * caller shares mHttpTasks, mCurrentTasks and the compression setting.
     */
    private static HttpManager mManager = new HttpManager();
    public static synchronized HttpManager getInstance() {
        return mManager; 
    }

    /**
     * Article ids, as decimal strings, whose detail task has passed onPreExecute but not yet
     * onPostExecute; getArticleDetail consults it to avoid duplicate loads of the same article.
     */
    private ArrayList<String> mCurrentTasks = new ArrayList<String>();
    /**
     * Static, so it affects all tasks started afterwards; when true each task asks the server for
     * a gzip body, which getStreamString then unwraps.
     */
    private static boolean isCompress = false;
    public synchronized void setCompress(boolean isCompress) {
        HttpManager.isCompress = isCompress;
    }
    
    /**
     * Matches by reference to the observer, cancels each matching task (disconnecting its
     * connection), and only afterwards removes them; removing inside the for-each loop would throw
     * ConcurrentModificationException on the LinkedList.
     */
    public void cancel(Observer observer) {
        ArrayList<HttpTask> removeTasks = new ArrayList<HttpTask>();  
        for(HttpTask task: mHttpTasks) {
            if(task.mObserver == observer) {
                task.cancel();         
                removeTasks.add(task);
            }   
        }

        // removeAll decides membership through HttpTask.equals, defined below, rather than plain
        // reference equality.
        mHttpTasks.removeAll(removeTasks);
    }

    public void clear() {
        mHttpTasks.clear();
    }

    /**
     * Detaching an observer also stops its tracked requests so results are not delivered to it
     * afterwards; the returned flag is the base class's answer alone.
     */
    public synchronized boolean deleteObserver(Observer o) {
      boolean flag = super.deleteObserver(o);
      cancel(o);
      return flag;
    }

    @Override
    public void getVersion(Context context, String versionCode, String phoneModel, String userId, Observer observer) {

        // Fire-and-forget: the task is not kept in mHttpTasks, so cancel(observer) cannot reach
        // it; most calls below follow this same pattern.
        new HttpTask(context, new GetVersionRequest(versionCode, phoneModel, userId), new GetVersionResponse(), observer).execute();
    }

    @Override
    public void login(Context context, String imei, String imsi, String province, String city, boolean requestFromCache, Observer observer) {

        LoginRequest request = new LoginRequest(imei, imsi, province, city);

        try {
            // The cache flag is set before execute because doInBackground reads it first and then
            // turns off the network path for this request.
            request.isRequestFromCache = requestFromCache;
            new HttpTask(context, request, new LoginResponse(), observer).execute();
        } catch (Exception e) {
            // Any exception while building or starting the task is logged here and the observer
            // hears nothing.
            Log.e("login", e.getMessage());
        }
    }

    @Override
    public void getSisterCommunityList(Context context, int pageIndex, int pageSize, String city, int authorId, int userId, boolean fromCache, Observer observer) {
        GetSisterCommunityListRequest request = new GetSisterCommunityListRequest(pageIndex, pageSize, city, authorId, userId);

        // With fromCache true the task replays the last saved body for this request instead of
        // going to the network.
        if(fromCache) {
            request.isRequestFromCache = true;
        }
        else {
            request.isRequestFromCache = false;
        }
        new HttpTask(context, request, new GetSisterCommunityListResponse(),observer).execute();
    }

    @Override
    public void feedback(Context context, int tipId, String userId, String contact, String content, String imei, Observer observer) {
        new HttpTask(context, tipId, new FeedbackRequest(userId, contact, content, imei), new FeedbackResponse(), observer).execute();
    }

    @Override
    public void getArticleList(Context context, String firstResult, String articleId, String maxResult, int type, int uid, String lastTime, Observer observer, boolean fromNetwork) {
        ArticleListRequest request = null;

        request = new ArticleListRequest(firstResult, articleId, maxResult, String.valueOf(type), uid, lastTime);

        // The flag is inverted: fromNetwork false means the cached list is shown; the list type is
        // also handed to the response, which it keeps for parsing.
        if(fromNetwork) {
            request.isRequestFromCache = false;
        }
        else {
            request.isRequestFromCache = true;
        }

        // ArticleListResponse receives the numeric type, while the request receives it as a
        // string.
        new HttpTask(context, request, new ArticleListResponse(type), observer).execute();
    }

    @Override
    public void getArticleDetail(Context context, int articleId, int userId, Observer observer, boolean fromCache) {      
        // Built before the duplicate check, so a skipped call still constructs a request but never
        // runs it; the fromCache argument is not used here.
        ArticleDetailRequest request = new ArticleDetailRequest(articleId, userId);       
        if(!mCurrentTasks.contains("" + articleId)) { // skip if this article is already being loaded
            // Logs how many article detail loads are in flight before starting another.
            Log.e("thread size:", "" + mCurrentTasks.size());
            new HttpTask(context, request, new ArticleDetailResponse(), observer).execute();
        }
    }

    @Override
    public void delSisterCommunityArticle(Context context, int articleId, int authorId, Observer observer) {
        new HttpTask(context, new DelSisterCommunityArticleRequest(articleId, authorId), new DelSisterCommunityArticleResponse(), observer).execute();
    }

    @Override
    public void getSisterUnreadComment(Context context, int userId, int authorId, int themeType, Observer observer) {
        new HttpTask(context, new GetSisterCommentStatusRequest(userId, authorId, themeType), new GetSisterCommentStatusResponse(), observer).execute();
    }

    @Override
    public void commentAriticle(Context context,int articleId, int parentId, String comment, int userId, int themeType, Observer observer) {
        new HttpTask(context, new CommentRequest(articleId, parentId, comment, userId, themeType), new CommentResponse(), observer).execute();
    }

    @Override
    public void getComment(Context context, int articleId, int themeType, int pageIndex, int pageSize, int userId,Observer observer) {
        new HttpTask(context, new GetCommentRequest(articleId, themeType, pageIndex, pageSize, userId), new GetCommentResponse(), observer).execute();

    }

    @Override
    public void praiseArticle(Context context, int articleId, int userId, int themeType, Observer observer) {
        new HttpTask(context, new PraiseRequest(articleId, userId, themeType), new PraiseResponse(), observer).execute();
    }

    @Override
    public void outLinkArticle(Context context, int userId, int themeType,int articleId, Observer observer) {
        new HttpTask(context, new OutLinkRequest(userId, themeType,articleId), new OutLinkResponse(), observer).execute();
    }

    @Override
    public void getSlidePictrue(Context context, int type, int uid, Observer observer) {
        new HttpTask(context, new SlidePictureRequest(type, uid), new SlidePictureResponse(), observer).execute();
    }

    @Override
    public void getMyComments(Context context, int userId, int flag, int pageIndex, int pageSize, int themeType, Observer observer) {
        // Arguments are reordered for the constructor: it takes pageIndex and pageSize before
        // flag; flag is also given to the response.
        new HttpTask(context, new GetMyCommentsRequest(userId, pageIndex, pageSize, flag, themeType), new GetSisterCommentResponse(flag), observer).execute();
    }

    @Override
    public void getSisterArticleDetail(Context context, int userId, int articleId, int commentId, Observer observer) {
        new HttpTask(context, new GetSisterArticleDetailRequest(userId, articleId, commentId), new GetSisterArticleDetailResponse(), observer).execute();
    }

    @Override
    public void clearComments(Context context, int userId, int type, int themeType,Observer observer) {
        // The request constructor takes type before userId; the response also keeps type.
        new HttpTask(context, new ClearCommentsRequest(type, userId, themeType), new ClearCommentsResponse(type), observer).execute();
    }

    @Override
    public void uploadImages(Context context,File[] files,Observer observer) {
        // ImageUploadRequest must be a MultiDataRequest here, since UploadFileHttpTask needs its
        // files and file names for the multipart post.
        new UploadFileHttpTask(context, new ImageUploadRequest(files, null), new ImageUploadResponse(), observer).execute();
    }

    @Override
    public void sisterWriteArticle(Context context, String content, int userId, String images, String city, Observer observer) {

        // execute() returns the task itself, which is why it can be stored; this is the only call
        // recorded in mHttpTasks, so an in-progress post can be cancelled by observer.
        mHttpTasks.add(new HttpTask(context, new SisterWriteArticleRequest(content, userId, images, city), new SisterWriteArticleResponse(), observer).execute());
    }
    
    @Override
    public void sendLocation(Context context,int userId,String location, Observer observer) {
        new HttpTask(context, new SendLocationRequest(userId, location), new SendLocationResponse(), observer).execute();
    }

    @Override
    public void getAdviceBackground(Context context, int userId, int pageIndex, int pageSize, Observer observer) {
        new HttpTask(context, new GetAdviceBackgroundRequest(userId, pageIndex, pageSize), new GetAdviceBackroundResponse(), observer).execute();
    }
    
    @Override
    public void setBackground(Context context,int userId, String path, int type, Observer observer) {
        new HttpTask(context, new SisterSetBackgroundRequest(userId,  path, type), new SisterSetBackgroundResponse(), observer).execute();
    }
    
    @Override
    public void deleteComment(Context context, int userId, int commentId, Observer observer) {
        new HttpTask(context, new DeleteCommentRequest(userId, commentId), new DeleteCommentResponse(), observer).execute();
    }

    /**
     * One request/response exchange run off the main thread; mResponse may be replaced during
     * doInBackground by the parsed or cached response, and the isCanceled flag is checked between
     * steps so a cancel takes effect at the next check.
     */
    protected class HttpTask extends BaseManager.BaseTask {
        /**
         * The live connection for the current attempt, kept so cancel() can disconnect it from
         * another thread and unblock a pending read.
         */
        protected HttpConnectWrapper wrapper; 
        protected boolean isCanceled;  

        /**
         * The tipId variant is used by feedback; the value is handed unchanged to the base task.
         */
        public HttpTask(Context context, int tipId, BaseRequest request, BaseResponse response, Observer observer) {
            super(context, tipId, request, response, observer);
        }

        public HttpTask(Context context, BaseRequest request, BaseResponse response, Observer observer) {
            super(context, request, response, observer);
        }

        /**
         * @return the isCanceled
         */
        public boolean isCanceled() {
            return isCanceled;
        }

        /**
         * Returns this instead of the base result so callers can chain or store the task, as
         * sisterWriteArticle does.
         */
        public HttpTask execute() {
            super.execute();
            return this;
        }

        @Override
        protected void cancel() {
            super.cancel(); 
            // The flag is set before disconnecting so any step in doInBackground that wakes after
            // the disconnect sees it and skips parsing and saving.
            isCanceled = true;
            if (wrapper != null) {
                wrapper.disconnect(); 
            }  
            // Also cancels the underlying background task with interruption, so a thread blocked
            // in I/O or sleep may be woken.
            this.cancel(true);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Cache-first requests are never sent to the network, whatever isRequestNetwork held
            // before.
            if(mRequest.isRequestFromCache) {
                mRequest.isRequestNetwork = false;
            }

            if (!isCanceled) {                      
                LogUtils.v("http Request:" + mRequest.toString());

                if (mRequest.isRequestNetwork) {
                    // When the device is offline the network branch below falls back to the cache
                    // and marks innerErrorCode -1.
                    if (ToolUtils.isNetworkAvailable(mContext)) {
                        wrapper = new HttpConnectWrapper(mContext);
                        wrapper.initURL(mRequest.fetchUrl());
                        InputStream is = null;
                        String str = null;
                        try {
                            Hashtable<String, String> heads = null;
                            if(isCompress) {
                                heads = new Hashtable<String, String>();
                                heads.put("accept-encoding", "gzip");           
                            }
                            if(heads == null) {
                                heads = new Hashtable<String, String>();
                            }
                            // the post parameters travel in a header, so the UTF-8 bytes are passed as ISO8859-1 text
                            heads.put("jsonParams", new String(mRequest.fetchPost().getBytes("UTF-8"),"ISO8859-1"));
                            // Re-checked after building headers, since cancel() may have run
                            // meanwhile; a cancelled task never posts.
                            if (!isCanceled) {
                                is = wrapper.httpPost(null, heads);                 
                                str = getStreamString(wrapper, is);
                                LogUtils.d("http server:" + str);
                                // parse returns a new response object; null means the body could
                                // not be understood, e.g. a null str when the stream was null or
                                // unreadable.
                                BaseResponse response = (BaseResponse)mResponse.parse(str);
                                if(null == response) {
                                    // The original response object is kept and marked with
                                    // errorCode 1, so the observer still gets a response instance.
                                    mResponse.errorCode = 1;
                                }
                                else {                                
                                    // flag carries caller context from the first response object,
                                    // so it is copied over before replacing mResponse.
                                    response.flag = mResponse.flag;
                                    mResponse = response;
                                }
                            }    
                            // Only an uncancelled, successful (errorCode 0) exchange is stored;
                            // the raw body str goes to the cache so fetchFromCache can parse it
                            // again later.
                            if (!isCanceled && mResponse.errorCode == 0) {
                                mResponse.saveToDB(mDB, mRequest);
                                mResponse.saveToCache(str, mRequest);
                            }
                        } catch(Exception e) {
                            LogUtils.w("doInBackground", e);
                            // Only connection failures and timeouts fall back to cached data; any
                            // other exception leaves mResponse as it was when the exception
                            // occurred.
                            if(e instanceof ConnectException || e instanceof SocketTimeoutException) {
                                fetchFromCache();
                            }
                        } finally {
                            // Closes the response stream on every path, including cancel and
                            // exceptions.
                            FileUtils.closeStream(is);
                        }
                    }
                    else if(!isCanceled) { // network unavailable
                        fetchFromCache(); 
                        // Set after the cache read, because fetchFromCache may replace mResponse;
                        // the -1 then lives on whichever object is current.
                        mResponse.innerErrorCode = -1;
                    }
                } 
                else if(mRequest.isRequestFromCache) {
                    if (!isCanceled) {                    
                        try {
                            // Errors from the cache read are ignored; fetchFromCache itself
                            // substitutes a BaseResponse(-1) when parsing fails.
                            fetchFromCache();
                        } catch (Exception cacheE) {

                        } 
                    }
                } // Other then network, get data from local database directly
                else if (!isCanceled) {
                    // Cleared before reading so the database result is reported as a success
                    // regardless of earlier state.
                    mResponse.errorCode = 0; 
                    mResponse.getByDB(mDB, mRequest);
                    LogUtils.v("http Response:" + mResponse.toString());
                }
            }
            else {
                LogUtils.v("http Task canceld");
            }
            return null;
        }
        
        /**
         * Replays the body last saved by saveToCache for this request and installs the parsed
         * result as mResponse, keeping the caller's flag across the swap.
         */
        private void fetchFromCache() {
            String response = mResponse.fetchFromCache(mRequest);                        
            int flag = mResponse.flag;
            try {
                mResponse = (BaseResponse)mResponse.parse(response);
                mResponse.flag = flag;
                if(null == mResponse) {
                    mResponse = new BaseResponse(-1);
                }              
                else {
                    // A parsed cached response is reported as success unless it holds -1; for
                    // example errorCode 1 in the stored body becomes 0, while -1 is left alone.
                    if(mResponse.errorCode != -1) {
                        mResponse.errorCode = 0;
                    }                           
                }     
                LogUtils.v("http Response: network error");
            } catch (Exception ex) {
                // Any exception while parsing ends with a fresh BaseResponse(-1), so the observer
                // never receives a half-parsed object.
                mResponse = new BaseResponse(-1); 
                LogUtils.v("http Response: JSONException error");
            }
        }

        @Override
        protected void onPreExecute() {
            // Registers the article id on the calling thread before the background work starts, so
            // a second getArticleDetail for the same id is skipped.
            if(mRequest instanceof ArticleDetailRequest) {
                ArticleDetailRequest request = (ArticleDetailRequest)mRequest;
                mCurrentTasks.add(request.articleId + "");
                Log.e("thread size:", request.articleId + "added");  
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {           
            // The id is removed before the cancel check, so a cancelled task that reaches this
            // point does not block later loads of that article.
            if(mRequest instanceof ArticleDetailRequest) {
                ArticleDetailRequest request = (ArticleDetailRequest)mRequest;
                // remove(Object) drops one matching entry; for article 42 this removes the string
                // "42".
                mCurrentTasks.remove(request.articleId + ""); 
                Log.e("thread size:", request.articleId + "removed");  
            }

            // Only uncancelled tasks reach the base class's post-execute handling.
            if(!isCanceled) {
                super.onPostExecute(result);
            }
            else {
                LogUtils.v("http Task canceld");    
            }         
        }

        @Override
        public boolean equals(Object o) {
            HttpTask task = (HttpTask)o;
            // True only for the same context, request and response objects and equal non-null
            // mInit values on both sides; a task whose mInit is null equals no task, not even
            // itself. The cast assumes o is an HttpTask.
            return (task != null && mContext == task.mContext && mRequest == task.mRequest && mResponse == task.mResponse && mInit != null && task.mInit != null && mInit.equals(task.mInit));
        }
    }

    /**
     * Variant that sends the request's files as a multipart post; it has no cache or database path
     * and does not save its result.
     */
    class UploadFileHttpTask extends HttpTask {  
        /**
         * Typed copy of mRequest, kept so files and fileNames can be read without casting.
         */
        MultiDataRequest request;
        public UploadFileHttpTask(Context context, MultiDataRequest request, BaseResponse response,   
                Observer observer) {
         super(context, request, response, observer);
         this.request = request;
        }

        public UploadFileHttpTask(Context context, int tipId,MultiDataRequest request, BaseResponse response, 
                Observer observer) {
            super(context, tipId,request,response, observer);
            this.request = request;
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (!isCanceled) {  

               
                LogUtils.v("http Request:" + mRequest.toString());

                // When the network flag is off or the device is offline nothing is done and the
                // response passed in is returned unchanged.
                if (mRequest.isRequestNetwork) {
                    if (ToolUtils.isNetworkAvailable(mContext)) {
                        wrapper = new HttpConnectWrapper(mContext);
                         wrapper.initURL(mRequest.fetchUrl());                      
                        InputStream is = null;
                        try {
                            Hashtable<String, String> heads = null;
                            if(isCompress) {
                                heads = new Hashtable<String, String>();
                                heads.put("accept-encoding", "gzip");           
                            }
                            if(heads == null) {
                                heads = new Hashtable<String, String>();
                            }
                            // The JSON parameters travel in a header just as in HttpTask,
                            // alongside the multipart file parts.
                            heads.put("jsonParams", new String(mRequest.fetchPost().getBytes("UTF-8"),"ISO8859-1"));
                            if (!isCanceled) {

                                is = wrapper.httpMultiPost(null, heads, request.files, request.fileNames);  
                                String str = getStreamString(wrapper, is);
                                LogUtils.d("http server:" + str);
                                BaseResponse response = (BaseResponse)mResponse.parse(str);
                                // The flag is copied onto the parsed response before the null
                                // check that follows.
                                response.flag= mResponse.flag;
                                if(null == response) {
                                    mResponse.errorCode = 1;
                                }        
                                else {
                                    mResponse = response;
                                }
                            }    

                        } catch(Exception e) {
                            LogUtils.w("doInBackground", e);
                            // Any failure, including an I/O error during upload or a parse
                            // problem, is reported as errorCode 1.
                            mResponse.errorCode = 1;
                        } finally {
                            FileUtils.closeStream(is);
                        }
                    }
                }
            }
            else {
                LogUtils.v("http Task canceld");
            }
            return null;
        }
    }

    /**
     * Reads the whole body as text, unwrapping gzip when the server's Content-Encoding ends with
     * "gzip" in any case (for example "gzip" or "x-gzip"); returns null for a null stream or any
     * read error.
     */
    private static String getStreamString(HttpConnectWrapper wrapper, InputStream inputStream) {
        BufferedReader reader = null;
        GZIPInputStream gzis = null;

        if (inputStream != null) {
            try {
                String encoding = wrapper.getContentEncoding();
                if(TextUtils.isEmpty(encoding) || !encoding.toLowerCase().endsWith("gzip")) {
                    // InputStreamReader without a charset uses the platform default to decode the
                    // body.
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                }
                else {
                    gzis = new GZIPInputStream(inputStream);
                    reader = new BufferedReader(new InputStreamReader(gzis));

                }
                StringBuffer content = new StringBuffer();
                String line = "";
                //循环读取内容
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks and they are not re-added, so a body of "a\nb"
                    // comes back as "ab".
                    content.append(line);
                }
                return content.toString();
            } catch (Exception e) {
                // Errors are only printed; execution falls through to return null, which callers
                // treat as an unparseable body.
                e.printStackTrace();
            } finally {
                try {
                    // The reader is closed first, which also closes the gzip stream it wraps;
                    // closing gzis again afterwards is harmless.
                    if (reader != null) {
                        reader.close();
                    }
                    if(gzis != null) {
                        gzis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void getUserInfo(Context context, String id,Observer observer) {
        new HttpTask(context, new UserInfoRequest(id),new UserInfoResponse(), observer).execute();
    }
    
    @Override
    public void getNaming(Context context, int type, int location, String userId,Observer observer) {
        // The type value goes to both the request and the response, which keeps it for parsing.
        new HttpTask(context, new NamingRequest(type,location,userId),new NamingResponse(type), observer).execute();
    }
    
    @Override
    public void setPersonalInfo(Context context, String userId, String mobile, String birthday,
            String nickName, String age, String sex,
            String sign, String email, String career,
            String city, String province,String infoPublic,String headImgUrl,Observer observer) {
        // The constructor takes nickName first, so argument order differs from this method's; the
        // reply is parsed as a UserInfoResponse.
        new HttpTask(context, new PersonalInfoRequest(nickName,userId,birthday,age,sex,sign,mobile,email,career,city,province,infoPublic,headImgUrl),new UserInfoResponse(),observer).execute();
    }

    @Override
    public void statFunctionSwitch(Context context, int id, String type,
            int content, Observer observer) {
        // Statistics call; like the others below it is fire-and-forget and not tracked for
        // cancellation.
        new HttpTask(context, new FunctionSwitchRequest(id,type,content),new StatFunctionSwitchResponse(),observer).execute();
    }

    @Override
    public void statShareAndCollection(Context context, int id,
            int type, int articleId, int place, int themeType,
            Observer observer) {
        // Passes id, type, articleId, place and themeType to the request in the same order as
        // received.
        new HttpTask(context, new ShareAndCollectionRequest(id,type,articleId,place,themeType),new StatShareAndCollectionResponse(),observer).execute();
    }

    @Override
    public void statDirectLeave(Context context, int id, int type,
            int loginType, Observer observer) {
        // Reports a direct-leave event with the given id, type and loginType.
        new HttpTask(context, new DirectLeaveRequest(id,type,loginType),new StatDirectLeaveResponse(),observer).execute();
    }

    @Override
    public void statPushDown(Context context, int userId, int themeType,
            Observer observer) {
        // Reports a push-down event for the user and theme type; the result goes to the observer
        // like any other call.
        new HttpTask(context, new StatPushDownRequest(userId,themeType),new StatPushDownResponse(),observer).execute();
    }

}
