/*
 * Callback pair reporting whether an image upload succeeded or failed.
 */
package com.ixletia.ezine.logic;

public interface ImageUploadStateListener {
	 void uploadSuccess();
	 void uploadFail();
}
