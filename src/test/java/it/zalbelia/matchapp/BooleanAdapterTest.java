/*
 * Checks how BooleanAdapter reads JSON values: literal booleans, numbers, where 0 reads as false,
 * quoted strings, and null, which stays null.
 */
package it.zalbelia.matchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The server's flags arrive as booleans, numbers or strings. */
public class BooleanAdapterTest {

	@Test
	public void readsBooleansNumbersAndStrings() throws Exception {
		BooleanAdapter adapter = new BooleanAdapter();
		assertEquals(true, adapter.fromJson("true"));
		assertEquals(false, adapter.fromJson("false"));
		// A number other than 0 and 1, here 2, also reads as true.
		assertEquals(true, adapter.fromJson("2"));
		assertEquals(false, adapter.fromJson("0"));
		// Quoted values are read the same way as their unquoted forms.
		assertEquals(true, adapter.fromJson("\"1\""));
		assertEquals(true, adapter.fromJson("\"true\""));
		assertEquals(false, adapter.fromJson("\"0\""));
		assertNull(adapter.fromJson("null"));
	}
}
