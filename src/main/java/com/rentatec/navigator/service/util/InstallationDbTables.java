/*
 * Names the file-info table and its columns, used both by the schema in InstallationDbOpenHelper
 * and by code that reads or writes rows. FileInfoColumns inherits _ID from BaseColumns, and the
 * schema makes it the integer primary key.
 */
package com.rentatec.navigator.service.util;

import android.provider.BaseColumns;

public interface InstallationDbTables {

	public static final String TABLE_FILE_INFO = "contentlist";

	public interface FileInfoColumns extends BaseColumns {
		public static final String FILE_NAME = "file_name";
		public static final String DOWNLOAD_PACKAGE_ID = "package_id";
		public static final String CONTENT_ITEM_ID = "item_id";
		public static final String MD5_SUM = "md5_sum";
		public static final String MAPPING_INFO = "mapping_info";
		public static final String FILE_SIZE = "file_size";
		public static final String FILE_SIZE_UNCOMPRESSED = "file_size_uncompressed";
		public static final String INSTALL_XML = "install_xml";
		/**
		 * Stored as an INTEGER flag, which the schema defaults to 0.
		 */
		public static final String IS_DOWNLOADED = "downloaded";
		public static final String URL = "url";
	}

}
