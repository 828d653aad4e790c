package com.solnelor.utils.http;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Reads the server's JSON into beans (Jackson 1.9, by property name). Fields the bean does not
 * declare are skipped.
 */
public class JsonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	static {
		MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/** Throws, never returns null, when the text is null, empty or not the bean's shape. */
	public static <T> T toObjectByJson(String json, Class<T> classIn)
			throws JsonParseException, JsonMappingException, IOException {
		return MAPPER.readValue(json, classIn);
	}
}
