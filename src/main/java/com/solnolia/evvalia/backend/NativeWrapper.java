package com.solnolia.evvalia.backend;

/**
 * Deck 1's MP3 decoder, with the native library's calls and mpg123's return codes; the
 * decoding itself is JLayer's, through its own Mp3Stream.
 */
public class NativeWrapper {
	private static final Mp3Stream stream = new Mp3Stream();

	public static int initLib() {
		return Mp3Stream.MPG123_OK;
	}

	public static void cleanupLib() {
		stream.close();
	}

	public static int initMP3(String path) {
		return stream.open(path);
	}

	public static int decodeMP3(int bytes, short[] buffer) {
		return stream.read(bytes, buffer);
	}

	public static void cleanupMP3() {
		stream.close();
	}

	public static String getError() {
		return stream.error();
	}

	public static void seekTo(int sample) {
		stream.seek(sample);
	}
}
