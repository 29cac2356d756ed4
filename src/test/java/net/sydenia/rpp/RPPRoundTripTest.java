/*
 * Parses an RPP text into tags, attributes and notes, writes it back with RPPWriter and compares
 * the result line for line. RPPParam quoting picks the first of no quotes, double quotes, single
 * quotes or backticks that fits the value. The tokenizer and a reused parser are also checked to
 * start clean on each input.
 */
package net.sydenia.rpp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class RPPRoundTripTest {

	/**
	 * Uses each quoting style: plain words, double quotes, single quotes around a double quote,
	 * and backticks around both, plus NOTES lines that start with a pipe.
	 */
	static final String RPP = String.join("\n",
			"<REAPER_PROJECT 0.1 \"6.0/OSX64\" 1600000000",
			"  TEMPO 120 4 4",
			"  <TRACK",
			"    NAME \"Dialogue 1\"",
			"    <ITEM",
			"      POSITION 12.5",
			"      NAME 'say \"hi\"'",
			"      <NOTES",
			"        |CID:1|2|3|a b.wav",
			"        |SCENE:4",
			"      >",
			"      <SOURCE WAVE",
			"        FILE `it's \"a\" b.wav`",
			"      >",
			"    >",
			"  >",
			">");

	@Test
	void writesBackWhatItReads() throws Exception {
		RPPProject rpp = new RPPParser().parse(new ByteArrayInputStream(RPP.getBytes(StandardCharsets.UTF_8)));
		RPPTag item = rpp.findTagsByName("ITEM").get(0);
		assertEquals(12.5, item.findAttributeByName("POSITION").getParam().getDouble(), 1e-9);
		assertEquals("say \"hi\"", item.findAttributeByName("NAME").getParam().getString());
		// Notes come back without indentation or the leading pipes, joined by newlines.
		assertEquals("CID:1|2|3|a b.wav\nSCENE:4", item.findChildTagByName("NOTES").getText());
		assertEquals("it's \"a\" b.wav", item.findChildTagByName("SOURCE").findAttributeByName("FILE").getParam().getString());

		StringWriter out = new StringWriter();
		// The writer drops indentation, puts two spaces between an attribute's name and its
		// params, and writes the header's version unquoted because it has no spaces.
		new RPPWriter().write(new PrintWriter(out), rpp);
		assertEquals(String.join("\n",
				"<REAPER_PROJECT 0.1 6.0/OSX64 1600000000",
				"TEMPO  120 4 4",
				"<TRACK",
				"NAME  \"Dialogue 1\"",
				"<ITEM",
				"POSITION  12.5",
				"NAME  'say \"hi\"'",
				"<NOTES",
				"|CID:1|2|3|a b.wav",
				"|SCENE:4",
				">",
				"<SOURCE WAVE",
				"FILE  `it's \"a\" b.wav`",
				">",
				">",
				">",
				">", ""), out.toString().replace(System.lineSeparator(), "\n"));
	}

	@Test
	void readsEachInputWhole() throws Exception {
		RPPParser parser = new RPPParser();
		parser.parse(new ByteArrayInputStream(RPP.getBytes(StandardCharsets.UTF_8)));
		// The parser is reused, yet the second result holds only the second input's root.
		RPPProject second = parser.parse(new ByteArrayInputStream("<NEXT\n>".getBytes(StandardCharsets.UTF_8)));
		assertEquals("NEXT", second.getRoot().getName());

		// Trailing spaces yield no empty token after "120".
		RPPTokenizer tok = new RPPTokenizer("TEMPO 120  ");
		assertEquals("TEMPO", tok.next());
		assertEquals("120", tok.next());
		assertFalse(tok.hasNext());
	}

	@Test
	void quotesOnlyWhatNeedsIt() {
		assertEquals("\"\"", new RPPParam("").toSafeString());
		assertEquals("plain", new RPPParam("plain").toSafeString());
		assertEquals("\"two words\"", new RPPParam("two words").toSafeString());
		assertEquals("'a \"b\"'", new RPPParam("a \"b\"").toSafeString());
		// Holding all three quote characters, the value goes in backticks, and its own backticks
		// become single quotes.
		assertEquals("`it's \"a\" 'b'`", new RPPParam("it's \"a\" `b`").toSafeString());
		assertEquals("1", new RPPParam(true).toSafeString());
		// A comma decimal parses too, as 2.5.
		assertEquals(2.5, new RPPParam("2,5").getDouble(), 1e-9);
	}
}
