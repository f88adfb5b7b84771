// Stand-in for the navigation kernel: the drawing engine of a kernel and its view control,
// auto-map options and drawing options (their settings; the map image comes with the map drawing).
package navinative;

import static com.rentatec.nk.impl.InterfaceId.*;

import com.rentatec.nk.iface.NK_DisplayElement;
import com.rentatec.nk.iface.NK_MapAlignment;
import com.rentatec.nk.iface.NK_MapOrientation;
import com.rentatec.nk.iface.NK_MapStyle;
import com.rentatec.nk.iface.NK_PoiDensity;
import com.rentatec.nk.iface.NK_RefreshMode;
import com.rentatec.nk.iface.NK_RenderMode;

import java.io.IOException;
import java.util.Arrays;

final class Drawing {

	private float perspective;
	/** AutoMapOptions fn0-5: refresh mode, map orientation, map alignment. */
	private final Enum<?>[] autoMap = { NK_RefreshMode.REFRESH_STANDARD, NK_MapOrientation.ORIENT_NORTH,
			NK_MapAlignment.ALIGN_CENTER };
	/** DrawingOptions fn2-7: map style, POI density, render mode (fn0-1 are the visibilities). */
	private final Enum<?>[] options = { null, NK_MapStyle.STYLE_DAY, NK_PoiDensity.DENSITY_NORMAL,
			NK_RenderMode.RENDER_CLASSIC };
	private final boolean[] visible = new boolean[NK_DisplayElement.values().length];

	Drawing() {
		Arrays.fill(visible, true);
	}

	/** Even fn sets the value at fn/2 (an enum of its type), odd fn gives it. */
	private static synchronized boolean setOrGet(Enum<?>[] values, int fn, Wire.In in, Wire.Out out) throws IOException {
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
		case 2: out.obj(IF_VIEWCONTROL, this); return true;
		case 3: out.obj(IF_AUTOMAPOPTIONS, this); return true;
		case 4: out.obj(IF_DRAWINGOPTIONS, this); return true;
		}
		return false;
	}

	boolean view(int fn, Wire.In in, Wire.Out out) throws IOException {
		switch (fn) {
		case 12:
			float angle = in.readFloat();
			if (angle >= 0 && angle < 90)
				perspective = angle;
			out.writeBoolean(angle >= 0 && angle < 90);
			return true;
		case 13: out.writeFloat(perspective); return true;
		}
		return false;
	}

	boolean autoMap(int fn, Wire.In in, Wire.Out out) throws IOException {
		return setOrGet(autoMap, fn, in, out);
	}

	boolean options(int fn, Wire.In in, Wire.Out out) throws IOException {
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
