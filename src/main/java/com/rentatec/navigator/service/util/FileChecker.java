/*
 * Checks a file on disk against an expected byte length and a hex-encoded digest, and returns one
 * of three status codes. The length check runs first, so a file of the wrong size is rejected
 * without being read. The caller supplies the MessageDigest, and this method resets it and then
 * consumes it.
 */
package com.rentatec.navigator.service.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileChecker {

	private static final String TAG = "Filecheker";

	public static final int FILE_CONFORM = 0;

	public static final int FILE_NOT_EXIST = 1;

	public static final int FILE_NOT_CONFORM = 2;

	private FileChecker() {}

	public static int checkFile(File file, long filesize, String hash_key, MessageDigest digest) {
		int status = FILE_CONFORM;

		if (!file.exists()) {
			status = FILE_NOT_EXIST;
		} else if (file.length() != filesize) {
			status = FILE_NOT_CONFORM;
		} else if (hash_key == null || hash_key.length() % 2 != 0) {
			status = FILE_NOT_CONFORM;
		} else {
			FileInputStream fin = null;
			boolean conform = false;
			byte[] buf = new byte[2048];
			int byteCount = 0;
			digest.reset();
			try {
				fin = new FileInputStream(file);
				do {
					byteCount = fin.read(buf);
					if (byteCount > 0) {
						digest.update(buf, 0, byteCount);
					}
				} while (byteCount > 0);
				byte checkBytes[] = digest.digest();
				// hex string -> raw bytes
				byte fileMd5[] = new byte[hash_key.length() / 2];
				int count = 0;
				for (int i = 0; i < hash_key.length(); i += 2) {
					// Each pair of hex digits becomes one byte; for example, "ff" parses to 255,
					// and the cast turns it into -1.
					fileMd5[count++] = (byte) Integer.parseInt(hash_key.substring(i, i + 2), 16);
				}
				conform = MessageDigest.isEqual(checkBytes, fileMd5);
			} catch (IOException e) {
				// An I/O failure leaves conform false, so the file is reported as FILE_NOT_CONFORM
				// rather than raising an exception.
				Log.w(TAG, e.getMessage());
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
					}
				}
			}
			if (!conform) {
				status = FILE_NOT_CONFORM;
			}
		}
		return status;
	}

}
