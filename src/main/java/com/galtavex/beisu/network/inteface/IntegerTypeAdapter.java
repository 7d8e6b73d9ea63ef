package com.galtavex.beisu.network.inteface;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** Reads a number that may come as a string; null or "" read as 0. */
public class IntegerTypeAdapter extends TypeAdapter<Integer> {
	@Override
	public void write(JsonWriter out, Integer value) throws IOException {
		out.value(value);
	}

	@Override
	public Integer read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.nextNull();
			return 0;
		}
		String s = in.nextString();
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}
}
