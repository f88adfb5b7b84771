/*
 * Serves a fixed byte array to the kernel through its input-stream interface.
 */
package com.rentatec.navigator.util;

import android.util.Log;

import com.rentatec.nk.iface.NK_IInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class TargetInputStream implements NK_IInputStream
{

	public static final String TAG = "TargetInputStream";

	private ByteArrayInputStream mInputStream;

	public TargetInputStream(byte[] data)
	{
		mInputStream = new ByteArrayInputStream(data);
	}

	@Override
	public boolean read(byte[] data)
	{
		if(data == null)
			return false;

		try {
			mInputStream.read(data);
		} catch (IOException e) {
			Log.w(TAG, e.getMessage());
		}

		return true;
	}

}
