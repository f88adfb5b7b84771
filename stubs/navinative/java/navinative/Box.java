// Stand-in for the navigation kernel: a geographic bounding box (of the screen, a route or the
// rest of the guided route); answers BoundingBox.
package navinative;

import java.io.IOException;

final class Box {

	double west, south, east, north;

	Box(double lon, double lat) {
		west = east = lon;
		south = north = lat;
	}

	void add(double lon, double lat) {
		west = Math.min(west, lon);
		east = Math.max(east, lon);
		south = Math.min(south, lat);
		north = Math.max(north, lat);
	}

	synchronized boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
		switch (fn) {
		case 0:
			Object other = in.obj();
			if (other instanceof Box) {
				Box box = (Box) other;
				add(box.west, box.south);
				add(box.east, box.north);
			}
			out.writeBoolean(other instanceof Box);
			return true;
		case 1:
			// Grows (factor > 1) or shrinks the box around its centre.
			float factor = in.readFloat();
			if (factor > 0) {
				double lon = (west + east) / 2, lat = (south + north) / 2;
				double halfWidth = (east - west) / 2 * factor, halfHeight = (north - south) / 2 * factor;
				west = lon - halfWidth;
				east = lon + halfWidth;
				south = Math.max(-90, lat - halfHeight);
				north = Math.min(90, lat + halfHeight);
			}
			out.writeBoolean(factor > 0);
			return true;
		case 2:
			out.writeFloat((float) ((west + east) / 2));
			out.writeFloat((float) ((south + north) / 2));
			return true;
		}
		return false;
	}
}
