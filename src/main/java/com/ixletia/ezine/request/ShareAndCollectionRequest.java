/*
 * Sends five int fields (user, type, article, place, theme type) to the STAT_SHARE_COLLECTION
 * endpoint.
 */
package com.ixletia.ezine.request;

public class ShareAndCollectionRequest extends BaseRequest{
	
	public int userId;
    
    public int type;
    
    public int articleId;
    
    public int place;
    
    public int themeType;

    /**
     * All five arguments are ints taken by position, so a wrong order at a caller still compiles.
     */
    public ShareAndCollectionRequest(int userId ,int type,int articleId, int place,int themeType)
    {
        this.userId = userId;
        this.type = type;
        this.articleId = articleId;
        this.place = place;
        this.themeType = themeType;
        
    }
    
    @Override
    public String fetchUrl()
    {
        return STAT_SHARE_COLLECTION;
    }

}
