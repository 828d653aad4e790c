package community.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the community server's replacement (stubs/server): one request to an action, with the
 * query and form parameters merged (form values win) and UTF-8 url-decoded.
 */
public class Request {
	public final String path;
	public final Map<String, String> params;

	public Request(String path, Map<String, String> params) {
		this.path = path;
		this.params = new LinkedHashMap<String, String>(params);
	}

	/** The parameter's value, or "" when it was not sent (as PHP's empty value reads). */
	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	public int getInt(String name, int dflt) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	@Override
	public String toString() {
		return path + " " + params;
	}
}
