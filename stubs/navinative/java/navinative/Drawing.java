// Stand-in for the navigation kernel: the drawing engine of a kernel and its view control,
// auto-map options and drawing options. A redraw draws a plain picture for each image type that
// has listeners and sends it to them: the main map (background, routes, targets and the current
// position, north up, the position of the view at its centre point; screen and geographic
// coordinates are linear, longitude growing to the right and latitude upwards) and, during
// guidance, the primary schematic (an arrow of the next turn). Answers DrawingEngine, ViewControl,
// AutoMapOptions, DrawingOptions and DrawingResult.
package navinative;

import static com.rentatec.nk.impl.InterfaceId.*;

import com.rentatec.nk.iface.NK_DisplayElement;
import com.rentatec.nk.iface.NK_DrawingResultCode;
import com.rentatec.nk.iface.NK_ImageType;
import com.rentatec.nk.iface.NK_MapAlignment;
import com.rentatec.nk.iface.NK_MapOrientation;
import com.rentatec.nk.iface.NK_MapStyle;
import com.rentatec.nk.iface.NK_PoiDensity;
import com.rentatec.nk.iface.NK_RefreshMode;
import com.rentatec.nk.iface.NK_RenderMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Drawing {

	private static final double M = Routing.METRES_PER_DEGREE;
	/** Metres per pixel. */
	private static final float MIN_RESOLUTION = 0.5f, MAX_RESOLUTION = 14000;
	private static final int DAY = 0xFFECE8DF, NIGHT = 0xFF27303D, DARK = 0xFF202020, TARGET = 0xFFE08020,
			DESTINATION = 0xFFD02020, POSITION = 0xFF20B040, WHITE = 0xFFFFFFFF, SCHEMATIC_BACKGROUND = 0xFF303840;
	/** Route colours by route style. */
	private static final int[] ROUTE = { 0xFF2060D0, 0xFF20A050, 0xFF9040C0 };
	private static final int SCHEMATIC = 96;

	/** A DrawingResult: the picture drawn, or a code telling why there is none. */
	static final class Result {
		final NK_DrawingResultCode code;
		final Picture picture;

		Result(Picture picture) {
			this.picture = picture;
			code = picture != null ? NK_DrawingResultCode.DRAWING_SUCCESS : NK_DrawingResultCode.DRAWING_GENERIC_ERROR;
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0: out.obj(IF_IMAGE, picture); return true;
			case 1: out.e(code); return true;
			}
			return false;
		}
	}

	private final Navi navi;
	private int width, height, centerX, centerY;
	/** The place shown at the centre point; placed once set or followed. */
	private double lon, lat;
	private boolean placed;
	private float resolution = 2;
	private float perspective;
	/** AutoMapOptions fn0-5: refresh mode, map orientation, map alignment. */
	private final Enum<?>[] autoMap = { NK_RefreshMode.REFRESH_STANDARD, NK_MapOrientation.ORIENT_NORTH,
			NK_MapAlignment.ALIGN_CENTER };
	/** DrawingOptions fn2-7: map style, POI density, render mode (fn0-1 are the visibilities). */
	private final Enum<?>[] options = { null, NK_MapStyle.STYLE_DAY, NK_PoiDensity.DENSITY_NORMAL,
			NK_RenderMode.RENDER_CLASSIC };
	private final boolean[] visible = new boolean[NK_DisplayElement.values().length];
	/** The image type of each attached listener. */
	private final Map<Integer, NK_ImageType> listeners = new HashMap<>();
	/** Routes made visible. */
	private final Set<Routing.Route> shown = new LinkedHashSet<>();

	Drawing(Navi navi) {
		this.navi = navi;
		Arrays.fill(visible, true);
	}

	/** The geographic coordinates {lon, lat} of screen point (x, y) of the view. */
	static float[] toGeo(Drawing view, int x, int y) {
		synchronized (view) {
			double[] geo = view.geo(x, y);
			return new float[] { (float) geo[0], (float) geo[1] };
		}
	}

	/** Until it is set, the view shows the current position (or 0, 0). */
	private void place() {
		Receiver.Fix position = navi.gps.last;
		if (!placed && position != null) {
			lon = position.longitude;
			lat = position.latitude;
		}
	}

	private double metresPerDegreeOfLongitude() {
		return M * Math.max(0.01, Math.cos(Math.toRadians(lat)));
	}

	private double[] geo(double x, double y) {
		place();
		return new double[] { lon + (x - centerX) * resolution / metresPerDegreeOfLongitude(), lat - (y - centerY) * resolution / M };
	}

	private double[] screen(double lon, double lat) {
		return new double[] { centerX + (lon - this.lon) * metresPerDegreeOfLongitude() / resolution,
				centerY - (lat - this.lat) * M / resolution };
	}

	/** Moves the view so that (lon, lat) is at screen point (x, y). */
	private void placeAt(double lon, double lat, double x, double y) {
		this.lat = Math.max(-89, Math.min(89, lat + (y - centerY) * resolution / M));
		this.lon = lon - (x - centerX) * resolution / metresPerDegreeOfLongitude();
		placed = true;
	}

	private boolean zoom(float factor) {
		float old = resolution;
		resolution = Math.max(MIN_RESOLUTION, Math.min(MAX_RESOLUTION, resolution * factor));
		return resolution != old;
	}

	void show(Routing.Route route, boolean visible) throws IOException {
		synchronized (this) {
			if (visible)
				shown.add(route);
			else
				shown.remove(route);
		}
		changed();
	}

	/** Something shown has changed (the position, a route): redraw unless refreshing is passive. */
	void changed() throws IOException {
		if (autoMap[0] != NK_RefreshMode.REFRESH_PASSIVE)
			redraw();
	}

	/** Draws each image type that has listeners and sends the result to them. */
	void redraw() throws IOException {
		Routing.Route guided = navi.guidance.route();
		Guidance.Context advice = navi.guidance.advice();
		Receiver.Fix position = navi.gps.last;
		synchronized (this) {
			for (NK_ImageType type : new LinkedHashSet<>(listeners.values())) {
				Picture picture = type == NK_ImageType.IMAGE_MAIN ? map(guided, position)
						: type == NK_ImageType.IMAGE_PRIMARY_SCHEMATIC && advice != null ? schematic(advice.advice) : null;
				if (type == NK_ImageType.IMAGE_MAIN && picture != null)
					navi.session.mainImage = picture;
				Result result = new Result(picture);
				navi.session.fire(this, IF_DRAWINGENGINE, type.ordinal(), 0, null);
				navi.session.fire(this, IF_DRAWINGENGINE, type.ordinal(), 1, out -> out.obj(IF_DRAWINGRESULT, result));
			}
		}
	}

	/** The main map; null while the view has no size. */
	private Picture map(Routing.Route guided, Receiver.Fix position) {
		if (width <= 0 || height <= 0)
			return null;
		if (position != null && autoMap[2] != NK_MapAlignment.ALIGN_DISABLED)
			placeAt(position.longitude, position.latitude, centerX, centerY);
		place();
		Picture picture = new Picture(width, height, options[1] == NK_MapStyle.STYLE_NIGHT ? NIGHT : DAY);
		List<Routing.Route> routes = new ArrayList<>(shown);
		if (guided != null) {
			routes.remove(guided);
			routes.add(guided);
		}
		for (Routing.Route route : routes) {
			int colour = ROUTE[Math.floorMod(route.style(), ROUTE.length)];
			for (int i = 1; i < route.lon.length; i++) {
				double[] a = screen(route.lon[i - 1], route.lat[i - 1]), b = screen(route.lon[i], route.lat[i]);
				picture.line(a[0], a[1], b[0], b[1], 3, colour);
			}
		}
		for (Routing.Route route : routes)
			for (int i = 0; i < route.targets.length; i++) {
				double[] t = screen(route.lon[route.corner[i]], route.lat[route.corner[i]]);
				picture.square(t[0], t[1], 7, DARK);
				picture.square(t[0], t[1], 5, i == route.targets.length - 1 ? DESTINATION : TARGET);
			}
		if (position != null && position.hdop >= 0 && visible[NK_DisplayElement.ELEMENT_POSITION_INDICATOR.ordinal()]) {
			double[] p = screen(position.longitude, position.latitude);
			picture.dot(p[0], p[1], 8, DARK);
			picture.dot(p[0], p[1], 6, POSITION);
		}
		return picture;
	}

	/** The next turn as an arrow, or a flag where a target is reached. */
	private static Picture schematic(Guidance.Advice advice) {
		Picture picture = new Picture(SCHEMATIC, SCHEMATIC, SCHEMATIC_BACKGROUND);
		int c = SCHEMATIC / 2, arm = SCHEMATIC / 3;
		picture.line(c, SCHEMATIC - 8, c, c, 4, WHITE);
		if (advice.target) {
			picture.dot(c, c - arm / 2, arm / 2, DESTINATION);
			picture.dot(c, c - arm / 2, arm / 5, WHITE);
			return picture;
		}
		double a = Math.toRadians(advice.turn);
		double x = c + arm * Math.sin(a), y = c - arm * Math.cos(a);
		picture.line(c, c, x, y, 4, WHITE);
		for (int side = -1; side <= 1; side += 2) {
			double head = a + Math.PI + side * 0.6;
			picture.line(x, y, x + arm / 2.0 * Math.sin(head), y - arm / 2.0 * Math.cos(head), 4, WHITE);
		}
		return picture;
	}

	/** Even fn sets the value at fn/2 (an enum of its type), odd fn gives it. */
	private static boolean setOrGet(Enum<?>[] values, int fn, Wire.In in, Wire.Out out) throws IOException {
		if (fn / 2 >= values.length || values[fn / 2] == null)
			return false;
		if (fn % 2 == 0) {
			values[fn / 2] = in.e(values[fn / 2].getDeclaringClass().getEnumConstants());
			out.writeBoolean(true);
		} else
			out.e(values[fn / 2]);
		return true;
	}

	boolean engine(int fn, Wire.In in, Wire.Out out) throws IOException {
		switch (fn) {
		case 0:
			NK_ImageType type = in.e(NK_ImageType.values());
			int id = navi.session.attach(this, IF_DRAWINGENGINE, type.ordinal());
			synchronized (this) {
				listeners.put(id, type);
			}
			out.writeInt(id);
			return true;
		case 1:
			id = in.readInt();
			boolean detached = navi.session.detach(this, IF_DRAWINGENGINE, id);
			synchronized (this) {
				if (detached)
					listeners.remove(id);
			}
			out.writeBoolean(detached);
			return true;
		case 2: out.obj(IF_VIEWCONTROL, this); return true;
		case 3: out.obj(IF_AUTOMAPOPTIONS, this); return true;
		case 4: out.obj(IF_DRAWINGOPTIONS, this); return true;
		case 5:
			redraw();
			out.writeBoolean(true);
			return true;
		}
		return false;
	}

	private static void coordinates(Wire.Out out, double[] geo) throws IOException {
		out.writeFloat((float) geo[0]);
		out.writeFloat((float) geo[1]);
	}

	synchronized boolean view(int fn, Wire.In in, Wire.Out out) throws IOException {
		int x, y;
		float f;
		switch (fn) {
		case 0:
			x = in.readInt();
			y = in.readInt();
			if (x >= 0 && y >= 0) {
				width = x;
				height = y;
				centerX = x / 2;
				centerY = y / 2;
			}
			out.writeBoolean(x >= 0 && y >= 0);
			return true;
		case 1:
			out.writeInt(width);
			out.writeInt(height);
			return true;
		case 2:
			centerX = in.readInt();
			centerY = in.readInt();
			out.writeBoolean(true);
			return true;
		case 3:
			out.writeInt(centerX);
			out.writeInt(centerY);
			return true;
		case 4:
			f = in.readFloat();
			placeAt(f, in.readFloat(), centerX, centerY);
			out.writeBoolean(true);
			return true;
		case 5:
			f = in.readFloat();
			float latitude = in.readFloat();
			placeAt(f, latitude, in.readInt(), in.readInt());
			out.writeBoolean(true);
			return true;
		case 6: coordinates(out, geo(centerX, centerY)); return true;
		case 7:
			x = in.readInt();
			coordinates(out, geo(x, in.readInt()));
			return true;
		case 8:
			Object box = in.obj();
			boolean fit = box instanceof Box && width > 0 && height > 0;
			if (fit) {
				Box b = (Box) box;
				double middle = (b.south + b.north) / 2;
				double metres = Math.max((b.east - b.west) * M * Math.cos(Math.toRadians(middle)) / width,
						(b.north - b.south) * M / height);
				if (metres > 0)
					resolution = (float) Math.max(MIN_RESOLUTION, Math.min(MAX_RESOLUTION, metres));
				placeAt((b.west + b.east) / 2, middle, width / 2.0, height / 2.0);
			}
			out.writeBoolean(fit);
			return true;
		case 9:
			double[] corner = geo(0, 0);
			Box screen = new Box(corner[0], corner[1]);
			corner = geo(width, height);
			screen.add(corner[0], corner[1]);
			out.obj(IF_BOUNDINGBOX, screen);
			return true;
		case 10:
			f = in.readFloat();
			if (f > 0)
				resolution = Math.max(MIN_RESOLUTION, Math.min(MAX_RESOLUTION, f));
			out.writeBoolean(f > 0);
			return true;
		case 11: out.writeFloat(resolution); return true;
		case 12:
			float angle = in.readFloat();
			if (angle >= 0 && angle < 90)
				perspective = angle;
			out.writeBoolean(angle >= 0 && angle < 90);
			return true;
		case 13: out.writeFloat(perspective); return true;
		case 20: out.writeBoolean(zoom(0.5f)); return true;
		case 21: out.writeBoolean(zoom(2)); return true;
		}
		return false;
	}

	synchronized boolean autoMap(int fn, Wire.In in, Wire.Out out) throws IOException {
		return setOrGet(autoMap, fn, in, out);
	}

	synchronized boolean options(int fn, Wire.In in, Wire.Out out) throws IOException {
		switch (fn) {
		case 0:
			NK_DisplayElement element = in.e(NK_DisplayElement.values());
			visible[element.ordinal()] = in.readBoolean();
			out.writeBoolean(true);
			return true;
		case 1: out.writeBoolean(visible[in.e(NK_DisplayElement.values()).ordinal()]); return true;
		}
		return setOrGet(options, fn, in, out);
	}
}
