// Stand-in for the navigation kernel: its map data, a plain text file named by the system property
// navinative.maps (stubs/navinative/mapdata.txt in the build). One record a line: its kind, then
// its fields, separated by '|'; lines starting with '#' are comments.
package navinative;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MapData {

	static final String PROPERTY = "navinative.maps";

	private final Map<String, List<String[]>> records = new HashMap<>();

	/** Reads the map data that the property names; fails when it is not set or not readable. */
	static MapData read() throws IOException {
		String path = System.getProperty(PROPERTY);
		if (path == null)
			throw new FileNotFoundException(PROPERTY + " is not set");
		MapData data = new MapData();
		for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] fields = line.split("\\|", -1);
			data.records.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
		}
		return data;
	}

	/** The records of one kind, in file order; field 0 is the kind. */
	List<String[]> get(String kind) {
		return records.getOrDefault(kind, new ArrayList<>());
	}
}
