package com.rentatec.navigator.http.chromium;

/**
 * Plain data holder for one downloadable file of a content item.
 */
public class ChromiumFileInfo {
	public String url;
	public String fileName;
	public String md5Sum;
	public int fileSize;
	public int fileSizeUncompressed;
	public int downloadPackageId;
	// an XML which holds package-specific install info
	public String installXml;
}
