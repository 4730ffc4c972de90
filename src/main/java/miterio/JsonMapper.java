package miterio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Writes an object as JSON: each field marked with @SerializedKey under its key (null fields are
 * left out); lists and arrays become JSON arrays; strings stay as they are.
 */
public class JsonMapper {

	public String toJson(Object object) {
		try {
			return String.valueOf(toValue(object));
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private Object toValue(Object value) throws JSONException, IllegalAccessException {
		if (value instanceof String) {
			return value;
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) value) {
				array.put(toValue(item));
			}
			return array;
		}
		if (value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				array.put(toValue(Array.get(value, i)));
			}
			return array;
		}
		JSONObject json = new JSONObject();
		for (Field field : value.getClass().getDeclaredFields()) {
			SerializedKey key = field.getAnnotation(SerializedKey.class);
			if (key == null) {
				continue;
			}
			field.setAccessible(true);
			Object fieldValue = field.get(value);
			if (fieldValue != null) {
				json.put(key.value(), toValue(fieldValue));
			}
		}
		return json;
	}
}
