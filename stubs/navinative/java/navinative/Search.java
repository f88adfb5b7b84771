// Stand-in for the navigation kernel: location search over the places of its map data. Answers
// LocationSearchFactory, SearchNode, SearchResult, SearchResultItem and CharacterSet; a search
// runs as a Task that sends started, the items found and finished to the node's listeners.
package navinative;

import static com.rentatec.nk.impl.InterfaceId.*;
import static navinative.Location.*;
import static navinative.Places.text;

import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_RoadSide;
import com.rentatec.nk.iface.NK_SearchOption;
import com.rentatec.nk.iface.NK_SearchResultCode;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class Search {

	/** A route or a target list: its points in order, for the search along the route. */
	interface Path {
		List<Location> points();
	}

	/** Where a POI search looks: the distance of a place in it (NaN when not known), null outside. */
	private interface Scope {
		Float distance(Location place);
	}

	/** Meters: around an item, around a point for the point search, either side of a target list. */
	private static final float NEAR = 10000, AT_POINT = 250, ALONG = 500;
	private static final float[] METERS_PER_UNIT = { 1, 1, 0.9144f, 0.3048f };

	private final Navi navi;
	private final Places places;
	/** The rest of the route under guidance, searched along by the corridor search; no points while there is none. */
	volatile Path route;

	Search(Navi navi, Places places) {
		this.navi = navi;
		this.places = places;
	}

	/** A search result: one found place, or a POI category with where to look for its POIs. */
	final class Item {
		final String name;
		/** What the typed text is matched against; null: no matching (free text). */
		final String key;
		final List<Location> locations;
		float distance = Float.NaN;
		NK_RoadSide side = NK_RoadSide.SIDE_INVALID;
		Pois.Category category;
		Scope scope;
		String matched = "";
		boolean postCode;
		private int selection = -1;

		Item(String name, String key, List<Location> locations) {
			this.name = name;
			this.key = key;
			this.locations = locations;
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0: out.str(name); return true;
			case 1: out.str(matched); return true;
			case 2:
				if (Float.isNaN(distance)) {
					out.writeInt(0);
					out.e(NK_MeasurementUnit.UNIT_INVALID);
				} else
					navi.distance(out, distance);
				return true;
			case 3: out.e(side); return true;
			case 4: out.obj(IF_IMAGE, null); return true; // no icons in the map data
			case 5: out.obj(IF_POICATEGORY, category); return true;
			case 6: out.obj(IF_OBJECTARRAY, new Wire.Array(IF_LOCATION, locations)); return true;
			case 7:
				int index = in.readInt();
				boolean valid = index >= 0 && index < locations.size();
				if (valid)
					selection = index;
				out.writeBoolean(valid);
				return true;
			case 8:
				selection = -1;
				out.writeBoolean(true);
				return true;
			case 9: out.obj(IF_LOCATION, selection < 0 ? null : locations.get(selection)); return true;
			}
			return false;
		}
	}

	/** A SearchResult: the outcome of one search or resumed search and the items it delivered. */
	static final class Result {
		final NK_SearchResultCode code;
		final List<Item> items;
		final Chars next;

		Result(NK_SearchResultCode code, List<Item> items, Chars next) {
			this.code = code;
			this.items = items;
			this.next = next;
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0: out.e(code); return true;
			case 1: out.obj(IF_CHARACTERSET, next); return true;
			case 2: out.obj(IF_OBJECTARRAY, new Wire.Array(IF_SEARCHRESULTITEM, items)); return true;
			}
			return false;
		}
	}

	/** A CharacterSet: the characters that may follow the typed text. */
	static final class Chars {
		final String characters;

		Chars(String characters) {
			this.characters = characters;
		}

		boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			if (fn != 0)
				return false;
			out.str(characters);
			return true;
		}
	}

	/** A SearchNode. Its kind is the number of the factory function that made it; arg is what that
	 * function was given (an Item, a point, a radius, a corridor, a Path or two nodes). */
	final class Node {
		final int kind;
		final Object arg;
		private String text = "";
		private final boolean[] options = new boolean[NK_SearchOption.values().length];
		private final List<Pois.Category> categories = new ArrayList<>();
		/** The items of the last search (null before one or on error) and how many are delivered. */
		private List<Item> found;
		private volatile int next;
		private Task task;

		Node(int kind, Object arg) {
			this.kind = kind;
			this.arg = arg;
		}

		synchronized boolean call(int fn, Wire.In in, Wire.Out out) throws IOException {
			switch (fn) {
			case 0:
				text = in.str();
				out.writeBoolean(true);
				return true;
			case 1: out.str(text); return true;
			case 2:
			case 3:
				Object category = in.obj();
				boolean done = category instanceof Pois.Category && (fn == 3 ? categories.remove(category)
						: !categories.contains(category) && categories.add((Pois.Category) category));
				out.writeBoolean(done);
				return true;
			case 4: out.obj(IF_OBJECTITERATOR, new Wire.Iterator(IF_POICATEGORY, new ArrayList<>(categories))); return true;
			case 5:
				NK_SearchOption option = in.e(NK_SearchOption.values());
				options[option.ordinal()] = in.readBoolean();
				out.writeBoolean(true);
				return true;
			case 6: out.writeBoolean(options[in.e(NK_SearchOption.values()).ordinal()]); return true;
			case 7: out.writeInt(navi.session.attach(this, IF_SEARCHNODE, 0)); return true;
			case 8: out.writeBoolean(navi.session.detach(this, IF_SEARCHNODE, in.readInt())); return true;
			case 9:
			case 10:
				out.obj(IF_BACKGROUNDTASK, start(fn == 9 || found == null, in.readInt()));
				return true;
			}
			return false;
		}

		/** Searches anew (or goes on with the last search) and delivers at most max items (max <= 0: all). */
		private Task start(boolean anew, int max) throws IOException {
			if (task != null) { // the last search ends first: abort, then wait for completion
				task.call(0, null, new Wire.Out(null));
				task.call(1, null, new Wire.Out(null));
			}
			if (anew) {
				found = items(this, this);
				next = 0;
			}
			List<Item> items = found;
			int from = next, count = items == null ? 0 : max <= 0 ? items.size() - from : Math.min(max, items.size() - from);
			String typed = normal(text);
			boolean tellCharacters = options[NK_SearchOption.OPTION_NEXT_VALID_CHARACTERS.ordinal()];
			task = new Task("navinative-search", t -> deliver(t, items, from, count, typed, tellCharacters));
			return task;
		}

		private void deliver(Task task, List<Item> items, int from, int count, String typed, boolean tellCharacters) {
			try {
				events(task, items, from, count, typed, tellCharacters);
			} catch (IOException e) {
				System.err.println("navinative: search failed: " + e);
			}
		}

		private void events(Task task, List<Item> items, int from, int count, String typed, boolean tellCharacters) throws IOException {
			Session session = navi.session;
			session.fire(this, IF_SEARCHNODE, 0, 0, null);
			List<Item> batch = new ArrayList<>();
			for (int i = from; i < from + count && !task.aborted(); i++) {
				Item item = items.get(i);
				batch.add(item);
				next = i + 1;
				session.fire(this, IF_SEARCHNODE, 0, 2, out -> out.obj(IF_SEARCHRESULTITEM, item));
			}
			Chars characters = new Chars(items == null ? "" : following(items, typed));
			if (tellCharacters)
				session.fire(this, IF_SEARCHNODE, 0, 1, out -> out.obj(IF_CHARACTERSET, characters));
			NK_SearchResultCode code = items == null ? NK_SearchResultCode.SEARCH_GENERIC_ERROR
					: task.aborted() ? NK_SearchResultCode.SEARCH_ABORTED
					: from + batch.size() < items.size() ? NK_SearchResultCode.SEARCH_SUCCESS
					: NK_SearchResultCode.SEARCH_NO_MORE_RESULTS;
			Result result = new Result(code, batch, characters);
			session.fire(this, IF_SEARCHNODE, 0, 3, out -> out.obj(IF_SEARCHRESULT, result));
		}
	}

	/** LocationSearchFactory: each function makes a node of its own kind. */
	boolean factory(int fn, Wire.In in, Wire.Out out) throws IOException {
		Object arg = null;
		switch (fn) {
		case 0:
		case 16:
		case 17:
			break;
		case 8:
		case 10:
			float lon = in.readFloat(), lat = in.readFloat();
			arg = new float[] { lon, lat, meters(in) };
			break;
		case 11: arg = new float[] { meters(in), meters(in) }; break;
		case 12: arg = toGeo(in.readInt(), in.readInt()); break;
		case 13: arg = new float[] { in.readFloat(), in.readFloat() }; break;
		case 18:
			Object first = in.obj(), second = in.obj();
			if (first instanceof Node && second instanceof Node)
				arg = new Node[] { (Node) first, (Node) second };
			break;
		default:
			if (fn > 19)
				return false;
			arg = in.obj();
			if (!(arg instanceof Item) && fn != 14)
				arg = null;
		}
		boolean needsArg = fn != 0 && fn != 12 && fn != 16 && fn != 17;
		out.obj(IF_SEARCHNODE, arg == null && needsArg ? null : new Node(fn, arg));
		return true;
	}

	/** The map point {longitude, latitude} at a screen point of the view, as the view's getPosition
	 * (ViewControl function 7) gives it; null while the view does not tell. */
	private float[] toGeo(int x, int y) throws IOException {
		Wire.Out args = new Wire.Out(null), geo = new Wire.Out(null);
		args.writeInt(x);
		args.writeInt(y);
		if (!navi.drawing.view(7, new Wire.In(null, args.bytes()), geo))
			return null;
		ByteBuffer point = ByteBuffer.wrap(geo.bytes());
		return new float[] { point.getFloat(), point.getFloat() };
	}

	private static float meters(Wire.In in) throws IOException {
		int value = in.readInt(), unit = in.readInt();
		return value * METERS_PER_UNIT[unit >= 0 && unit < METERS_PER_UNIT.length ? unit : 0];
	}

	private static String normal(String text) {
		return text.trim().toLowerCase(Locale.ROOT);
	}

	/** Where typed text matches key: at its start or at the start of one of its words; -1 nowhere. */
	private static int match(String key, String typed) {
		String k = key.toLowerCase(Locale.ROOT);
		for (int i = 0; i < k.length() || i == 0; i++)
			if ((i == 0 || !Character.isLetterOrDigit(k.charAt(i - 1))) && k.startsWith(typed, i))
				return i;
		return -1;
	}

	/** The characters that can follow the typed text in the keys of the items, upper case. */
	private static String following(List<Item> items, String typed) {
		TreeSet<Character> set = new TreeSet<>();
		for (Item item : items) {
			int at = item.key == null ? -1 : match(item.key, typed);
			if (at >= 0 && at + typed.length() < item.key.length())
				set.add(Character.toUpperCase(item.key.charAt(at + typed.length())));
		}
		StringBuilder characters = new StringBuilder();
		for (char c : set)
			characters.append(c);
		return characters.toString();
	}

	/** The words of a text, lower case. */
	private static List<String> words(String text) {
		List<String> words = new ArrayList<>();
		for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
			if (!word.isEmpty())
				words.add(word);
		return words;
	}

	private Item item(String name, Location location, float distance) {
		Item item = new Item(name, name, List.of(location));
		item.distance = distance;
		return item;
	}

	/** The distance from the current position; NaN without one. */
	private float fromHere(Location place) {
		Receiver.Fix here = navi.gps.last;
		return here == null ? Float.NaN : Places.meters(here.longitude, here.latitude, place.lon, place.lat);
	}

	/** The items that node finds for the text, options and POI categories of top, the node that is
	 * searched (node itself or a combined node above it); null when it cannot search. */
	private List<Item> items(Node node, Node top) {
		Item parent = node.arg instanceof Item ? (Item) node.arg : null;
		Location at = parent == null ? null : parent.locations.get(0);
		float[] point = node.arg instanceof float[] ? (float[]) node.arg : null;
		List<Item> items = new ArrayList<>();
		switch (node.kind) {
		case 0:
			for (Location region : places.regions)
				items.add(item(region.names[COUNTRY], region, Float.NaN));
			break;
		case 1:
			for (Location city : places.cities)
				if (Places.same(city, at, COUNTRY_CODE))
					items.add(item(city.names[CITY], city, fromHere(city)));
			items.sort(Comparator.comparing(item -> item.name));
			break;
		case 2:
		case 3:
			postCodes(items, at, node.kind == 3 || top.options[NK_SearchOption.OPTION_EXTENDED_POST_CODES.ordinal()]);
			break;
		case 4:
			Map<String, List<Location>> streets = new TreeMap<>();
			for (Places.Street street : places.streets)
				if (Places.same(street.at, at, COUNTRY_CODE, CITY)
						&& (!parent.postCode || text(street.at.names[POST_CODE]).startsWith(at.names[POST_CODE])))
					streets.computeIfAbsent(street.at.names[STREET], k -> new ArrayList<>()).add(street.at);
			for (Map.Entry<String, List<Location>> street : streets.entrySet())
				items.add(new Item(street.getKey(), street.getKey(), street.getValue()));
			break;
		case 5:
			Map<Integer, List<Location>> numbers = new TreeMap<>();
			for (Places.Street street : places.streets)
				if (parent.locations.stream().anyMatch(l -> Places.same(street.at, l, COUNTRY_CODE, CITY, STREET)
						&& (text(l.names[CITY_DISTRICT]).isEmpty() || Places.same(street.at, l, CITY_DISTRICT))))
					for (int n = street.first; n <= street.last; n++)
						numbers.computeIfAbsent(n, k -> new ArrayList<>()).add(street.number(n));
			for (Map.Entry<Integer, List<Location>> number : numbers.entrySet())
				items.add(new Item(String.valueOf(number.getKey()), String.valueOf(number.getKey()), number.getValue()));
			break;
		case 6:
			for (Location crossing : places.crossings)
				if (!text(at.names[STREET]).isEmpty() && Places.same(crossing, at, COUNTRY_CODE, CITY, STREET))
					items.add(item(crossing.names[CROSSING], crossing, fromHere(crossing)));
			items.sort(Comparator.comparing(item -> item.name));
			break;
		case 7:
			categories(items, parent, scope(parent), at);
			break;
		case 8:
			categories(items, null, around(point[0], point[1], point[2], null), places.locate(point[0], point[1]));
			break;
		case 9:
			pois(items, scope(parent), top.categories, parent.scope != null ? parent.category : null);
			break;
		case 10:
			pois(items, around(point[0], point[1], point[2], null), top.categories, null);
			break;
		case 11:
			Path guided = route;
			if (guided == null || !along(items, guided.points(), point[0], point[1], top.categories))
				return null;
			break;
		case 12:
		case 13:
			if (point == null)
				return null;
			Location address = places.locate(point[0], point[1]);
			items.add(item(Places.title(address), address, Places.meters(point[0], point[1], address.lon, address.lat)));
			pois(items, around(point[0], point[1], AT_POINT, null), top.categories, null);
			break;
		case 14:
			if (!(node.arg instanceof Path) || !along(items, ((Path) node.arg).points(), Float.MAX_VALUE, ALONG, top.categories))
				return null;
			break;
		case 15:
			return freeText(at, words(top.text));
		case 18:
			Node[] both = (Node[]) node.arg;
			List<Item> first = items(both[0], top), second = items(both[1], top);
			if (first == null && second == null)
				return null;
			if (first != null)
				items.addAll(first);
			if (second != null)
				items.addAll(second);
			return items;
		case 19:
			for (Location l : parent.locations)
				items.add(item(parent.name, l, fromHere(l)));
			break;
		default:
			return null; // no route exits or advices in the map data
		}
		String typed = normal(top.text);
		items.removeIf(item -> {
			int i = match(item.key, typed);
			if (i >= 0)
				item.matched = item.key.substring(i, Math.min(item.key.length(), i + typed.length()));
			return i < 0;
		});
		return items;
	}

	/** The post codes of a region (or of a city, when at is one), extended or their first part. */
	private void postCodes(List<Item> items, Location at, boolean extended) {
		Map<String, Location> codes = new TreeMap<>();
		List<Location> holders = new ArrayList<>(places.cities);
		for (Places.Street street : places.streets)
			holders.add(street.at);
		for (Location place : holders)
			if (Places.same(place, at, COUNTRY_CODE) && (text(at.names[CITY]).isEmpty() || Places.same(place, at, CITY))) {
				String code = text(place.names[POST_CODE]);
				code = extended ? code : code.split(" ")[0];
				if (!codes.containsKey(code + "|" + place.names[CITY])) {
					Location located = Places.copy(place, place.lon, place.lat);
					located.names[STREET] = located.names[CITY_DISTRICT] = null;
					located.names[POST_CODE] = code;
					codes.put(code + "|" + place.names[CITY], located);
				}
			}
		for (Location code : codes.values()) {
			Item item = new Item(code.names[POST_CODE] + " " + code.names[CITY], code.names[POST_CODE], List.of(code));
			item.distance = fromHere(code);
			item.postCode = true;
			items.add(item);
		}
	}

	/** Where the POIs around an item are: in its region or city, else near it. */
	private Scope scope(Item item) {
		if (item.scope != null)
			return item.scope;
		Location at = item.locations.get(0);
		if (text(at.names[CITY]).isEmpty())
			return place -> Places.same(place, at, COUNTRY_CODE) ? fromHere(place) : null;
		if (text(at.names[STREET]).isEmpty() && text(at.names[POI]).isEmpty())
			return place -> Places.same(place, at, COUNTRY_CODE, CITY) ? fromHere(place) : null;
		return around(at.lon, at.lat, NEAR, at);
	}

	/** Within radius meters of a point, but not the place except. */
	private static Scope around(float lon, float lat, float radius, Location except) {
		return place -> {
			float d = Places.meters(lon, lat, place.lon, place.lat);
			return place != except && d <= radius ? d : null;
		};
	}

	private static boolean under(Pois.Category category, Pois.Category ancestor) {
		for (Pois.Category c = category; c != null; c = c.parent)
			if (c == ancestor)
				return true;
		return false;
	}

	private static boolean wanted(Location poi, List<Pois.Category> categories) {
		for (Pois.Category category : categories)
			if (under(poi.category, category))
				return true;
		return categories.isEmpty();
	}

	/** The POI categories with POIs in scope: the subcategories of a category item, else the
	 * catalog's root and its subcategories. Each carries scope and the location at. */
	private void categories(List<Item> items, Item parent, Scope scope, Location at) {
		List<Pois.Category> list = new ArrayList<>();
		if (parent != null && parent.scope != null)
			list.addAll(parent.category.subs);
		else if (navi.pois.root() != null) {
			list.add(navi.pois.root());
			list.addAll(navi.pois.root().subs);
		}
		for (Pois.Category category : list) {
			Item item = null;
			for (Location poi : places.pois) {
				Float d = under(poi.category, category) ? scope.distance(poi) : null;
				if (d == null)
					continue;
				if (item == null) {
					item = item(category.name, at, d);
					item.category = category;
					item.scope = scope;
					items.add(item);
				} else if (d < item.distance)
					item.distance = d;
			}
		}
	}

	/** The POIs in scope of the wanted categories and under within (when not null), nearest first. */
	private void pois(List<Item> items, Scope scope, List<Pois.Category> wanted, Pois.Category within) {
		List<Item> found = new ArrayList<>();
		for (Location poi : places.pois) {
			Float d = scope.distance(poi);
			if (d != null && wanted(poi, wanted) && (within == null || under(poi.category, within))) {
				Item item = item(poi.names[POI], poi, d);
				item.category = poi.category;
				found.add(item);
			}
		}
		found.sort(Comparator.comparing((Item item) -> Float.isNaN(item.distance) ? Float.MAX_VALUE : item.distance)
				.thenComparing(item -> item.name));
		items.addAll(found);
	}

	/** The POIs of the wanted categories within halfWidth of a path and up to length along it, in
	 * their order along it, with their side of it; false for a path without points. */
	private boolean along(List<Item> items, List<Location> path, float length, float halfWidth, List<Pois.Category> wanted) {
		if (path == null || path.isEmpty())
			return false;
		for (Location poi : places.pois) {
			if (!wanted(poi, wanted))
				continue;
			float gone = 0, best = Float.MAX_VALUE, at = 0, side = 0;
			for (int i = 0; i < Math.max(1, path.size() - 1); i++) {
				Location a = path.get(i), b = path.get(Math.min(i + 1, path.size() - 1));
				float[] p = Places.project(poi.lon, poi.lat, a.lon, a.lat, b.lon, b.lat);
				float leg = Places.meters(a.lon, a.lat, b.lon, b.lat);
				if (p[1] < best) {
					best = p[1];
					at = gone + p[0] * leg;
					side = path.size() > 1 ? p[2] : 0;
				}
				gone += leg;
			}
			if (best <= halfWidth && at <= length) {
				Item item = item(poi.names[POI], poi, at);
				item.category = poi.category;
				item.side = side > 0 ? NK_RoadSide.SIDE_LEFT : side < 0 ? NK_RoadSide.SIDE_RIGHT : NK_RoadSide.SIDE_INVALID;
				items.add(item);
			}
		}
		items.sort(Comparator.comparing(item -> item.distance));
		return true;
	}

	/** Free text in the region of at: the addresses, streets, POIs and cities whose names hold every
	 * word of the text (a number may be a house number of the street) and one word of their own
	 * name. */
	private List<Item> freeText(Location at, List<String> typed) {
		List<Item> addresses = new ArrayList<>(), streets = new ArrayList<>(), others = new ArrayList<>();
		if (typed.isEmpty())
			return addresses;
		Map<String, List<Places.Street>> byName = new LinkedHashMap<>();
		for (Places.Street street : places.streets)
			if (Places.same(street.at, at, COUNTRY_CODE))
				byName.computeIfAbsent(street.at.names[CITY] + "|" + street.at.names[STREET], k -> new ArrayList<>()).add(street);
		for (List<Places.Street> stretches : byName.values()) {
			List<Location> locations = new ArrayList<>();
			for (Places.Street street : stretches)
				locations.add(street.at);
			String name = stretches.get(0).at.names[STREET];
			int number = covers(typed, locations, name, stretches);
			if (number == 0)
				streets.add(found(name, locations, fromHere(locations.get(0))));
			else if (number > 0) {
				List<Location> houses = new ArrayList<>();
				for (Places.Street street : stretches)
					if (street.has(number))
						houses.add(street.number(number));
				addresses.add(found(name + " " + number, houses, fromHere(houses.get(0))));
			}
		}
		for (Location poi : places.pois)
			if (Places.same(poi, at, COUNTRY_CODE) && covers(typed, List.of(poi), poi.names[POI], null) == 0) {
				Item item = found(poi.names[POI], List.of(poi), fromHere(poi));
				item.category = poi.category;
				others.add(item);
			}
		for (Location city : places.cities)
			if (Places.same(city, at, COUNTRY_CODE) && covers(typed, List.of(city), city.names[CITY], null) == 0)
				others.add(found(city.names[CITY], List.of(city), fromHere(city)));
		addresses.addAll(streets);
		addresses.addAll(others);
		return addresses;
	}

	/** An item of the free-text search, not matched against the text as a whole. */
	private Item found(String name, List<Location> locations, float distance) {
		Item item = new Item(name, null, locations);
		item.distance = distance;
		return item;
	}

	/** Whether the typed words are all in the names of the locations, one of them in own: -1 if
	 * not, else the house number on one of the stretches that a number of the text gives, or 0. */
	private static int covers(List<String> typed, List<Location> locations, String own, List<Places.Street> stretches) {
		List<String> words = new ArrayList<>();
		for (Location location : locations)
			for (String name : location.names)
				if (name != null)
					words.addAll(words(name));
		List<String> owns = words(own);
		int number = 0;
		boolean ownMatched = false;
		for (String word : typed) {
			boolean found = false, digits = word.matches("\\d+");
			for (String w : words)
				if (digits ? w.equals(word) : w.startsWith(word)) {
					found = true;
					ownMatched |= owns.contains(w);
				}
			if (!found && digits && number == 0 && stretches != null && word.length() < 6) {
				for (Places.Street street : stretches)
					found |= street.has(Integer.parseInt(word));
				number = found ? Integer.parseInt(word) : 0;
			}
			if (!found)
				return -1;
		}
		return ownMatched ? number : -1;
	}
}
