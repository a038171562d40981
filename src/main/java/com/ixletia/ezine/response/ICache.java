package com.ixletia.ezine.response;

import com.ixletia.ezine.request.BaseRequest;

/**
 * 缓存机制
 */
public interface ICache {
	
	/**
	 * 获取缓存文件的名字
	 * @param request
	 */
	public String fetchCacheName(BaseRequest request);
	
	/**
	 * 保存数据到缓存
	 * @param content
	 * @param request
	 */
	public void saveToCache(String content,BaseRequest request);
	
	/**
	 * 读取缓存文件
	 * @param request
	 */
	public String fetchFromCache(BaseRequest request);
	
}
