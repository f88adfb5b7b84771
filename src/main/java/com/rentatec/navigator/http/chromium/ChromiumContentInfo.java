/*
 * Plain holder for one content item's id, mapping info and file entries.
 */
package com.rentatec.navigator.http.chromium;

import java.util.ArrayList;

public class ChromiumContentInfo {
	public int contentId;
	public String mappingInfo;
	public ArrayList<ChromiumFileInfo> filesInfo;
	
}
