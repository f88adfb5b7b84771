package com.rentatec.navigator.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.BitmapDrawable;

import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_ImageFormat;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

import java.nio.ByteBuffer;

/**
 * Converts engine images into Android bitmaps, reusing a caller's bitmap when it already has the
 * right size and pixel config.
 */
public class ImageUtils
{
	/**
	 * Create a BitmapDrawable for NKImages.
	 * 
	 * The bitmap of the given drawable is reused if it matches the image,
	 * and a new BitmapDrawable is created around the resulting bitmap.
	 * 
	 * @param drawable drawable whose bitmap may be reused.
	 * @deprecated
	 */
	@Deprecated
	public static BitmapDrawable createBitmapDrawable(NK_IImage image, BitmapDrawable drawable) {
		Bitmap nkBitmap = createBitmap(image, drawable != null ? drawable.getBitmap() : null);
		return nkBitmap == null ? null : new BitmapDrawable(nkBitmap);
	}
	
	/**
	 * Construct an Android bitmap from Rentatec image object.
	 * 
	 * @param _image image that will be used in the construction.
	 * @param _bitmap that is used if it matches the format of the image.
	 * @return Bitmap instance.
	 */
	public static Bitmap createBitmap(NK_IImage _image, Bitmap _bitmap)	{
		
		if (_image == null) 
			return null;
		
		NK_ScreenCoordinates size = _image.getSize();
		int width = size.getX();
		int height = size.getY();
		ByteBuffer data = _image.getData();
		Config config = (_image.getFormat() == NK_ImageFormat.FORMAT_RGB565) ? Config.RGB_565 : Config.ARGB_8888;
		
		// The passed bitmap is reused only if width, height and config all match; otherwise a new
		// one is allocated and the passed one is left as it was.
		if ((_bitmap == null) || (_bitmap.getWidth() != width) || (_bitmap.getHeight() != height) || (_bitmap.getConfig() != config)) {
			_bitmap = Bitmap.createBitmap(width, height, config);
		}
		
		if (_image.getFormat() == NK_ImageFormat.FORMAT_RGB565) {
			_bitmap.copyPixelsFromBuffer(data);
		}
		else {
			// Non-RGB565 data is read as one int per pixel in the buffer's byte order, so the
			// array needs width*height entries, e.g. 100x50 gives 5000.
			int[] dataArray = new int[width * height];
			data.asIntBuffer().get(dataArray);
			// The read advanced the buffer, so it is rewound for the next reader of the same image
			// data.
			data.rewind();
			_bitmap.setPixels(dataArray, 0, width, 0, 0, width, height);
		}
		
		return _bitmap;
	}
	
	/**
	 * Construct an Android bitmap from Rentatec image object.
	 * 
	 * @param _image image that will be used in the construction.
	 * @param _bitmap will be fulfilled with the NK image content.
	 * 		  Note: NK image width should be less than or equal to _bitmap
	 * @return Bitmap instance.
	 */
	public static Bitmap createBitmapOfGivenWidth(NK_IImage _image, Bitmap _bitmap, int _desiredWidth)	{
		
		if (_image == null) 
			return null;
		
		NK_ScreenCoordinates size = _image.getSize();
		int nk_width = size.getX();
		int nk_height = size.getY();
		ByteBuffer data = _image.getData();
		Config config = (_image.getFormat() == NK_ImageFormat.FORMAT_RGB565) ? Config.RGB_565 : Config.ARGB_8888;
		
		Bitmap nkBitmap = Bitmap.createBitmap(nk_width, nk_height, config);
		
		// The result always has the desired width but keeps the image's height and config.
		if ((_bitmap == null) || (_bitmap.getWidth() != _desiredWidth) || (_bitmap.getHeight() != nk_height) || (_bitmap.getConfig() != config)) {
			_bitmap = Bitmap.createBitmap(_desiredWidth, nk_height, config);
		}
		
		int[] dataArray = new int[nk_width * nk_height];
		if (_image.getFormat() == NK_ImageFormat.FORMAT_RGB565) {
			nkBitmap.copyPixelsFromBuffer(data);
			// RGB565 pixels are decoded through the temporary bitmap so that both formats end up
			// in the same int array.
			nkBitmap.getPixels(dataArray, 0, nk_width, 0, 0, nk_width, nk_height);
		}
		else {
			data.asIntBuffer().get(dataArray);
			nkBitmap.setPixels(dataArray, 0, nk_width, 0, 0, nk_width, nk_height);
		}
		data.rewind();
		
		//=== save the nk bitmap as lefthand part ====
		int leftPartWidth = nk_width-5;
		// The left part is the image without its last 5 columns, with a row stride of nk_width;
		// this needs nk_width of at least 5.
		_bitmap.setPixels(dataArray, 0, nk_width, 0, 0, leftPartWidth, nk_height);
		
		//=== now draw the righthand part manually ===
		int rightEntries = _desiredWidth - nk_width + 5;
		for (int y=0; y<nk_height; y++)
			for (int x=rightEntries; x>=1; x--)
			{
	        	int pixel = nkBitmap.getPixel(nk_width-x, y);
				_bitmap.setPixel(_desiredWidth-x, y, pixel);
			}
		
		return _bitmap;
	}
	
}
