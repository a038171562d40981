/*
 * Wraps a single image address; the no-argument constructor leaves it null, the other sets it.
 */
package com.ixletia.ezine.bean;

import com.garratia.lib.bean.BaseBean;

public class NamingBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String imageUrl;
	
	public NamingBean() {
		
	}

	public NamingBean(String imageUrl) {
		
		this.imageUrl = imageUrl;

	}

}
