/*
 * Adds file and name arrays to BaseRequest for requests that send files.
 */
package com.ixletia.ezine.request;

import java.io.File;

public class MultiDataRequest extends BaseRequest{
	public File[] files;
	public String[] fileNames;
}
