/*
 * Converts JSON booleans, numbers and strings into a Boolean when reading, and writes a Boolean
 * back as a JSON true, false or null literal. The overridden read and write only delegate to the
 * public readBoolean and writeBoolean, so other code can call those directly on a reader or
 * writer.
 */
package it.zalbelia.matchapp;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class BooleanAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(final JsonWriter writer, final Boolean value) throws IOException {
        writeBoolean(writer, value);
    }

    @Override
    public Boolean read(final JsonReader reader) throws IOException {
        return readBoolean(reader);
    }

    /**
     * Reads a boolean that may also be sent as a number (non-zero is true)
     * or as a string ("1" or "true" is true).
     */
    public Boolean readBoolean(JsonReader reader) throws IOException {
        final JsonToken jsonToken = reader.peek();
        switch (jsonToken) {
            case NULL:
                reader.nextNull();
                return null;
            case NUMBER:
                // A non-zero number means true, so 0 gives false and both 2 and -1 give true;
                // nextInt throws when the number is not an int, such as 1.5.
                return reader.nextInt() != 0 ? Boolean.TRUE : Boolean.FALSE;
            case BOOLEAN:
                return reader.nextBoolean();
            case STRING:
                final String value = reader.nextString();
                // "1" is true and every other string goes to parseBoolean, which accepts only
                // "true" in any letter case, so "0", "yes" and "" all give false.
                return value.equals("1")? Boolean.TRUE : Boolean.parseBoolean(value);
            default:
                // Arrays, objects and end tokens are not consumed and end reading with this
                // exception.
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + jsonToken);
        }
    }

    public void writeBoolean(JsonWriter writer, Boolean value) throws IOException {
        if(value == null) writer.nullValue();
        else writer.value(value.booleanValue());
    }
}
