// Stand-in for the navigation kernel: a picture that it draws (the map, a schematic), ARGB8888
// pixels with plain dots, squares and lines; answers Image. Its bytes hold each pixel
// little-endian (B, G, R, A), which the client reads back as 0xAARRGGBB.
package navinative;

import com.rentatec.nk.iface.NK_ImageFormat;

import java.io.IOException;
import java.util.Arrays;

final class Picture {

	final int width;
	final int height;
	private final int[] pixels;
	private byte[] bytes;

	Picture(int width, int height, int background) {
		this.width = width;
		this.height = height;
		pixels = new int[width * height];
		Arrays.fill(pixels, background);
	}

	private void set(int x, int y, int colour) {
		if (x >= 0 && y >= 0 && x < width && y < height)
			pixels[y * width + x] = colour;
	}

	/** A filled disc of radius r around (x, y). */
	void dot(double x, double y, int r, int colour) {
		int cx = (int) Math.round(x), cy = (int) Math.round(y);
		for (int dy = -r; dy <= r; dy++)
			for (int dx = -r; dx <= r; dx++)
				if (dx * dx + dy * dy <= r * r + r)
					set(cx + dx, cy + dy, colour);
	}

	/** A filled square with half side r around (x, y). */
	void square(double x, double y, int r, int colour) {
		int cx = (int) Math.round(x), cy = (int) Math.round(y);
		for (int dy = -r; dy <= r; dy++)
			for (int dx = -r; dx <= r; dx++)
				set(cx + dx, cy + dy, colour);
	}

	/** A line r pixels thick from (x0, y0) to (x1, y1), clipped to the picture first. */
	void line(double x0, double y0, double x1, double y1, int r, int colour) {
		// Liang-Barsky clipping against the picture grown by r.
		double dx = x1 - x0, dy = y1 - y0, t0 = 0, t1 = 1;
		double[] p = { -dx, dx, -dy, dy };
		double[] q = { x0 + r, width + r - x0, y0 + r, height + r - y0 };
		for (int i = 0; i < 4; i++) {
			if (p[i] == 0) {
				if (q[i] < 0)
					return;
				continue;
			}
			double t = q[i] / p[i];
			if (p[i] < 0)
				t0 = Math.max(t0, t);
			else
				t1 = Math.min(t1, t);
		}
		if (t0 > t1)
			return;
		double ax = x0 + t0 * dx, ay = y0 + t0 * dy, bx = x0 + t1 * dx, by = y0 + t1 * dy;
		int steps = (int) Math.ceil(Math.max(Math.abs(bx - ax), Math.abs(by - ay)));
		for (int i = 0; i <= steps; i++) {
			double t = steps == 0 ? 0 : (double) i / steps;
			dot(ax + t * (bx - ax), ay + t * (by - ay), r, colour);
		}
	}

	synchronized byte[] bytes() {
		if (bytes == null) {
			bytes = new byte[pixels.length * 4];
			for (int i = 0; i < pixels.length; i++) {
				int p = pixels[i];
				bytes[4 * i] = (byte) p;
				bytes[4 * i + 1] = (byte) (p >> 8);
				bytes[4 * i + 2] = (byte) (p >> 16);
				bytes[4 * i + 3] = (byte) (p >> 24);
			}
		}
		return bytes;
	}

	boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
		switch (fn) {
		case 0:
			out.writeInt(width);
			out.writeInt(height);
			return true;
		case 1:
			byte[] data = bytes();
			out.writeInt(data.length);
			out.write(data);
			return true;
		case 2: out.e(NK_ImageFormat.FORMAT_ARGB8888); return true;
		}
		return false;
	}
}
