/*
 * Builds a LedData tree from a JSON stream by recursive descent over a Jackson token parser.
 * parseValue dispatches on the current token. Each parse method consumes its own tokens and leaves
 * the parser one token past them, so the caller finds its next token already current. Objects
 * become ObjectNodeBuilder maps, where repeated names merge into lists, and arrays become
 * ArrayNodeBuilder lists. Every scalar other than booleans and null keeps its text. Errors are
 * logged and leave a partial or null result instead of being thrown.
 */
package app.core;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;

class JsonReader {

	private static LedData parseObject(JsonParser parser) {
		ObjectNodeBuilder onbObject = new ObjectNodeBuilder();
		JsonToken nextToken;
		try {
			for (nextToken = parser.nextToken();
			     nextToken != JsonToken.END_OBJECT;
			     nextToken = parser.getCurrentToken()) {
				// The name is read while on FIELD_NAME; the parser then moves to the value's first
				// token for parseValue.
				String name = parser.getCurrentName();
				parser.nextToken();
				LedData value = parseValue(parser);
				// A repeated key does not overwrite: putOrAppend gathers the earlier and new
				// values into a list.
				onbObject.putOrAppend(name, value);
			}
			// Step past END_OBJECT so the caller sees the token after this object.
			parser.nextToken();
		} catch (Exception e) {
			LedData.logParseError(e);
		}
		return onbObject;
	}

	private static LedData parseScalar(JsonParser parser, JsonToken token) {
		LedData scalar = null;
		try {
			if (token == JsonToken.VALUE_FALSE) {
				scalar = LedData.wrap(Boolean.FALSE);
			} else if (token == JsonToken.VALUE_TRUE) {
				scalar = LedData.wrap(Boolean.TRUE);
			} else if (token == JsonToken.VALUE_NULL) {
				scalar = LedData.getNullInstance();
			} else {
				// Numbers and strings both keep their textual form; for example, 42 becomes the
				// text "42".
				scalar = LedData.wrap(parser.getText());
			}
			parser.nextToken();
		} catch (Exception e) {
			LedData.logParseError(e);
			scalar = null;
		}
		return scalar;
	}

	public static LedData parse(InputStream stream) {
		LedData result = null;
		JsonParser parser = null;
		JsonFactory jfJsonFactory = new JsonFactory();
		try {
			parser = jfJsonFactory.createParser(stream);
			// Move onto the first token so parseValue finds it current.
			parser.nextToken();
			result = parseValue(parser);
		} catch (Exception e) {
			LogSink sink = DefaultLogSink.getInstance();
			if (sink.isEnabled()) {
				sink.logError("JsonReader: parse failed (fromJSONStreamJackson): " + e.getMessage());
			}
		} finally {
			if (parser != null) {
				try {
					parser.close();
				} catch (IOException ioe) {
					DefaultLogSink.getInstance().logException(ioe);
				}
			}
		}
		return result;
	}

	private static LedData parseArray(JsonParser parser) {
		ArrayNodeBuilder anbArray = new ArrayNodeBuilder();
		JsonToken token;
		try {
			for (token = parser.nextToken();
			     token != JsonToken.END_ARRAY;
			     token = parser.getCurrentToken()) {
				LedData value = parseValue(parser);
				anbArray.getItems().add(value);
			}
			// Step past END_ARRAY, matching the object case.
			parser.nextToken();
		} catch (Exception e) {
			LedData.logParseError(e);
		}
		return anbArray;
	}

	private static LedData parseValue(JsonParser parser) {
		LedData result = null;
		try {
			JsonToken token = parser.getCurrentToken();
			if (token == JsonToken.START_OBJECT) {
				result = parseObject(parser);
			} else if (token == JsonToken.START_ARRAY) {
				result = parseArray(parser);
			} else {
				result = parseScalar(parser, token);
			}
		} catch (Exception e) {
			LedData.logParseError(e);
		}
		return result;
	}
}
