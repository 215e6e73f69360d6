/*
 * Holds a file's bytes and its extension, decoded from UTF-32LE bytes.
 */
package com.syteria.kernel.epublib;

import java.io.UnsupportedEncodingException;

public class QzFileInfo {

	public long dataLength = 0;
	public byte[] data;
	public String extension;
	
	public void initData(long length) {
		dataLength = length;
		// The length must fit in an int for this cast.
		data = new byte[(int) length];
	}
	
	private static final String LOG_TAG = "com.syteria.epublib.DKFileInfo";
	
	public void initExtension(byte[] buffer) {
		
		// If the charset is unsupported, extension keeps its previous value.
		try {
			extension = new String(buffer, "UTF-32LE");
		} catch (UnsupportedEncodingException e) {			

		}
	}
}
