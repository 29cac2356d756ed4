/*
 * Checks that Transcoder.scan walks the input folder's subfolders and copies files with a listed
 * extension flat into the output folder, byte for byte, leaving other files out.
 */
package net.sydenia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TranscoderTest {

	@TempDir
	Path dir;

	@Test
	void copiesSupportedAudioFromSubfolders() throws Exception {
		Path in = Files.createDirectories(dir.resolve("in/day1"));
		// The upper-case WAV extension checks that the ".wav" filter ignores case.
		Files.write(in.resolve("take.WAV"), new byte[] { 1, 2, 3 });
		Files.write(in.resolve("notes.txt"), new byte[] { 4 });
		Path out = Files.createDirectories(dir.resolve("out"));
		new Transcoder().scan(dir.resolve("in").toFile(), out.toFile(), new String[] { ".wav" });
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(out.resolve("take.WAV")));
		assertFalse(Files.exists(out.resolve("notes.txt")));
	}
}
