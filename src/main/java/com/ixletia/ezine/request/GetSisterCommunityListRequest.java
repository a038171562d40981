/*
 * Carries paging values, a city, an author id and the viewing user's id for one page of the
 * community list. It is sent to SISTER_COMMUNITY_LIST_REQUEST.
 */
package com.ixletia.ezine.request;

public class GetSisterCommunityListRequest extends BaseRequest {
	private static final long serialVersionUID = -6791819060064844649L;
	public int pageIndex;
	public int pageSize;
	public String city;
	public int authorId;
	public int userId;
	/**
	 * The constructor takes authorId before userId, matching the order used by
	 * getSisterCommunityList.
	 */
	public GetSisterCommunityListRequest(int pageIndex, int pageSize, String city, int authorId, int userId) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.city = city;
		this.userId = userId;
		this.authorId = authorId;
	}
	@Override
	public String fetchUrl() {
		return SISTER_COMMUNITY_LIST_REQUEST;
	}

}
