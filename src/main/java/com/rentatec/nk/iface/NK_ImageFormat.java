package com.rentatec.nk.iface;

/**
 * This enum defines image formats used, i.e. in {@link NK_IImage#createThumbnail(NK_ScreenCoordinates, NK_ImageFormat)} and {@link NK_ITextStyle#registerEmbeddedImage(NK_IImage, NK_ImageFormat, int)}.
 */

public enum NK_ImageFormat
{
	/**
	 * 32 bits image format with alpha value, equals to Android Bitmap.Config.ARGB_8888
	 */
	FORMAT_ARGB8888,

	/**
	 * 16 bits image format. Does not support alpha values, but can save space and memory, equals to Android Bitmap.Config.RGB_565
	 */
	FORMAT_RGB565
}
