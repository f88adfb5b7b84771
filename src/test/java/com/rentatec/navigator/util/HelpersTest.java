/*
 * Calls image, address and coordinate helpers directly on hand-built inputs, with
 * java.lang.reflect.Proxy implementing the kernel interfaces they read.
 */
package com.rentatec.navigator.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.rentatec.nk.iface.NK_AttributeName;
import com.rentatec.nk.iface.NK_IImage;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ImageFormat;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/** Helpers on input that the kernel stand-in's screens don't give them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

	@Test
	public void rgb565SignPostIsWidenedOverItsWholeHeight() {
		// 400 bytes hold 10 by 20 pixels at 2 bytes each in RGB565; with all bits set, every pixel
		// is white.
		final ByteBuffer white = ByteBuffer.allocate(10 * 20 * 2);
		Arrays.fill(white.array(), (byte) 0xFF);
		// The proxy answers getFormat and getSize, and returns the buffer for any other method.
		NK_IImage image = (NK_IImage) Proxy.newProxyInstance(NK_IImage.class.getClassLoader(),
				new Class<?>[] { NK_IImage.class }, (proxy, method, args) -> method.getName().equals("getFormat")
						? NK_ImageFormat.FORMAT_RGB565
						: method.getName().equals("getSize") ? new NK_ScreenCoordinates(10, 20) : white);
		Bitmap widened = ImageUtils.createBitmapOfGivenWidth(image, null, 14);
		// Widened to 14 pixels, the bottom-right pixel (13, 19) must be white, so the new last
		// column is filled down to the last row.
		assertEquals(Color.WHITE, widened.getPixel(13, 19));
	}

	@Test
	public void overviewAddressShowsTheDistrictOfAPlaceWithoutCity() {
		final Map<NK_AttributeName, String> names = new EnumMap<NK_AttributeName, String>(NK_AttributeName.class);
		names.put(NK_AttributeName.NAME_POST_CODE, "86551");
		names.put(NK_AttributeName.NAME_DISTRICT, "Hochfeld");
		NK_ILocation location = (NK_ILocation) Proxy.newProxyInstance(NK_ILocation.class.getClassLoader(),
				new Class<?>[] { NK_ILocation.class }, (proxy, method, args) -> names.get(args[0]));
		assertEquals("86551 Hochfeld", AddressFormater.createOverViewAddress(location, true));
	}

	@Test
	public void defaultAreaReachesFiftyKilometres() {
		// A radius of 0 must give the same area string as 31 around the same point.
		assertEquals(CoordinateUtils.getAreaAsString(8.25f, 48.5f, 31), CoordinateUtils.getAreaAsString(8.25f, 48.5f, 0));
	}
}
