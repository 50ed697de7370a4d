/*
 * Gson adapter between java.util.Date and a JSON number: serialize writes Date.getTime(), and
 * deserialize picks seconds or milliseconds from the length of the value's text.
 */
package com.i.core.utils.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.i.core.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reads a {@link JsonElement} timestamp: values of up to ten characters are
 * taken as seconds, longer ones as milliseconds. Writes milliseconds.
 */
public class DateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

	@Override
	public JsonElement serialize(Date src, Type typeOfSrc,
			JsonSerializationContext context) {
		// Always milliseconds, so a date read as 1500000000 seconds is written back as
		// 1500000000000.
		return new JsonPrimitive(src.getTime());
	}

	@Override
	public Date deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {

		// If StringUtil.isEmpty reports the text empty, the current time is returned, and the text
		// "NaN" gives null. Otherwise "1500000000" (10 chars) becomes 1500000000000 ms, while
		// "1500000000000" (13 chars) is used as is.
		return !StringUtil.isEmpty(json.getAsString()) ? json.getAsString()
				.equals("NaN") ? null : json.getAsString().length() < 11 ? new Date(
				json.getAsLong() * 1000) : new Date(json.getAsLong())
				: new Date();
	}

}
