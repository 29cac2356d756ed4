package net.sydenia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionTest {

	@Test
	void comparesPartByPart() {
		// Parts compare as numbers: 4.0 beats 3.0.6, 1.10 beats 1.9, 4 is older than 4.0.1 and
		// equal strings are the same.
		assertTrue(new Version("4.0").isNewerThan(new Version("3.0.6")));
		assertTrue(new Version("1.10").isNewerThan(new Version("1.9")));
		assertTrue(new Version("4").isOlderThan(new Version("4.0.1")));
		assertTrue(new Version("5.0.6").isSameAs(new Version("5.0.6")));
	}
}
