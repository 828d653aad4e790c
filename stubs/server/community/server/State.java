package community.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Part of the community server's replacement (stubs/server): everything the server knows, in
 * memory. Data are tables of rows (name -> list of field maps). The seed file fills the tables
 * only an administrator writes (areas, categories, banners, products, events, version, ...);
 * the actions add users, feedback, posts, ... at run time. Row ids are ints, unique per table.
 * Callers lock the State (the server runs each action inside synchronized (state)).
 */
public class State {
	public static final String SEED = "stubs/server/seed.json";

	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
	private final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();

	/** State seeded from stubs/server/seed.json (relative to the working directory). */
	public static State seeded() throws IOException {
		State s = new State();
		File f = new File(SEED);
		Map<String, List<Map<String, Object>>> seed = new ObjectMapper().readValue(f,
				new TypeReference<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
				});
		for (Map.Entry<String, List<Map<String, Object>>> e : seed.entrySet()) {
			s.table(e.getKey()).addAll(e.getValue());
		}
		return s;
	}

	/** The rows of a table (created empty on first use). */
	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	/** Adds the row to the table, giving it the next free int "id" unless it has one. */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		if (row.get("id") == null) {
			row.put("id", nextId(table));
		}
		table(table).add(row);
		return row;
	}

	/** One more than the largest int "id" in any of the tables (for rows that share one id space). */
	public synchronized int nextId(String... tables) {
		int max = 0;
		for (String t : tables) {
			for (Map<String, Object> r : table(t)) {
				try {
					max = Math.max(max, Integer.parseInt(String.valueOf(r.get("id"))));
				} catch (NumberFormatException e) {
					// ids that are not numbers take no part
				}
			}
		}
		return max + 1;
	}

	/** The first row whose field equals value (compared as text), or null. */
	public synchronized Map<String, Object> find(String table, String field, Object value) {
		List<Map<String, Object>> all = findAll(table, field, value);
		return all.isEmpty() ? null : all.get(0);
	}

	/** The first row whose field equals value and whose field2 equals value2 (compared as text), or null. */
	public synchronized Map<String, Object> find(String table, String field, Object value, String field2, Object value2) {
		for (Map<String, Object> r : findAll(table, field, value)) {
			if (r.get(field2) != null && String.valueOf(r.get(field2)).equals(String.valueOf(value2))) {
				return r;
			}
		}
		return null;
	}

	/** Every row whose field equals value (compared as text), in table order. */
	public synchronized List<Map<String, Object>> findAll(String table, String field, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : table(table)) {
			if (r.get(field) != null && String.valueOf(r.get(field)).equals(String.valueOf(value))) {
				out.add(r);
			}
		}
		return out;
	}

	public synchronized boolean delete(String table, Map<String, Object> row) {
		return table(table).remove(row);
	}

	/** Deletes every row whose field equals value (a thing's comments, favourites, ... with it). */
	public synchronized void deleteAll(String table, String field, Object value) {
		table(table).removeAll(findAll(table, field, value));
	}

	/** The registered user with this id, or null. */
	public Map<String, Object> user(String id) {
		return find("users", "id", id);
	}

	/** A row from field/value pairs: row("name", "x", "age", 3). */
	public static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	/**
	 * Keeps an image the app uploaded as Base64 text (BitmapUtils.sendPhoto) and answers the path it
	 * is served at, "/upload/N.jpg" (or .png); null for empty text or text that is not Base64.
	 */
	public synchronized String saveImage(String base64) {
		if (base64 == null || base64.trim().isEmpty()) {
			return null;
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(base64.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
		boolean png = bytes.length > 1 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P';
		String path = "/upload/" + (images.size() + 1) + (png ? ".png" : ".jpg");
		images.put(path, bytes);
		return path;
	}

	/** saveImage() for each part of a comma-joined list; answers the paths, comma-joined. */
	public synchronized String saveImages(String commaJoined) {
		StringBuilder sb = new StringBuilder();
		for (String part : commaJoined == null ? new String[0] : commaJoined.split(",")) {
			String p = saveImage(part);
			if (p != null) {
				sb.append(sb.length() == 0 ? "" : ",").append(p);
			}
		}
		return sb.toString();
	}

	/** The bytes of a kept image by its path, or null. */
	public synchronized byte[] image(String path) {
		return images.get(path);
	}
}
