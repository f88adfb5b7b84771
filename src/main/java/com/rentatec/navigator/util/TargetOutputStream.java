package com.rentatec.navigator.util;

import android.util.Log;

import com.rentatec.nk.iface.NK_IOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Collects bytes written by the kernel in memory; getData returns a copy of everything written so
 * far.
 */
public final class TargetOutputStream implements NK_IOutputStream
{

	public static final String TAG = "TargetOutputStream";

	private ByteArrayOutputStream mOutputStream;

	public TargetOutputStream()
	{
		mOutputStream = new ByteArrayOutputStream();
	}

	public byte[] getData()
	{
		return mOutputStream.toByteArray();
	}

	@Override
	public boolean write(byte[] data)
	{
		if(data == null)
			return false;

		try {
			mOutputStream.write(data);
		} catch (IOException e) {
			Log.w(TAG, e.getMessage());
		}
		return true;
	}


}
