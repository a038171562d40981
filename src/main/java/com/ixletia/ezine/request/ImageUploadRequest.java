/*
 * Packs image files for the upload endpoint, filling the files and fileNames arrays that
 * MultiDataRequest declares.
 */
package com.ixletia.ezine.request;

import java.io.File;

public class ImageUploadRequest extends MultiDataRequest{
	private static final long serialVersionUID = 1L;
	public int articleId ;
	public ImageUploadRequest(File[] files, String[] fileNames) {
	 	this.files = files;
	 	this.fileNames = new String[]{"image"};	 	 
	}
		
	@Override
    public String fetchUrl()
    {
        return UPLOADIMAGE_REQUEST;
    }
}
