// Stand-in for the navigation kernel: the POI catalog, a tree of categories read from the map
// data ("category" records); answers PoiCatalog and PoiCategory.
package navinative;

import static com.rentatec.nk.impl.InterfaceId.*;

import com.rentatec.nk.iface.NK_Visibility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Pois {

	static class Category {
		final int id;
		final String name;
		Category parent;
		final List<Category> subs = new ArrayList<>();
		NK_Visibility visibility = NK_Visibility.VISIBILITY_TRUE;

		Category(int id, String name) {
			this.id = id;
			this.name = name;
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0: out.str(name); return true;
			case 1: out.writeInt(id); return true;
			case 2:
				visibility = in.e(NK_Visibility.values());
				out.writeBoolean(true);
				return true;
			case 3: out.e(visibility); return true;
			case 4: out.obj(IF_IMAGE, null); return true; // no icons in the map data
			}
			return false;
		}
	}

	private final Map<Integer, Category> categories = new LinkedHashMap<>();
	private Category root;

	Pois(MapData data) {
		for (String[] f : data.get("category"))
			categories.put(Integer.parseInt(f[1]), new Category(Integer.parseInt(f[1]), f[3]));
		for (String[] f : data.get("category")) {
			Category category = categories.get(Integer.parseInt(f[1]));
			category.parent = f[2].isEmpty() ? null : categories.get(Integer.parseInt(f[2]));
			if (category.parent != null)
				category.parent.subs.add(category);
			else if (root == null)
				root = category;
		}
	}

	Category root() {
		return root;
	}

	Category get(int id) {
		return categories.get(id);
	}

	private static int height(Category category) {
		int height = 0;
		for (Category sub : category.subs)
			height = Math.max(height, height(sub));
		return height + 1;
	}

	boolean catalog(int fn, Wire.In in, Wire.Out out) throws IOException {
		Category category;
		switch (fn) {
		case 0: out.obj(IF_POICATEGORY, root); return true;
		case 1:
			category = (Category) in.obj();
			out.obj(IF_OBJECTARRAY, new Wire.Array(IF_POICATEGORY, category == null ? new ArrayList<>() : category.subs));
			return true;
		case 2:
			category = (Category) in.obj();
			out.obj(IF_POICATEGORY, category == null ? null : category.parent);
			return true;
		case 3: out.obj(IF_POICATEGORY, categories.get(in.readInt())); return true;
		case 4: out.writeInt(root == null ? 0 : height(root)); return true;
		}
		return false;
	}
}
