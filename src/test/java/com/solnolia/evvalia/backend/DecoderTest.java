/*
 * Checks the native MP3 decoder on a 440 Hz test file. The decoded stereo must have equal channels
 * and about 440 periods a second. Decoding must end with the done code, and a seek must leave the
 * remaining frame count within one 1152-sample frame.
 */
package com.solnolia.evvalia.backend;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecoderTest {
	static final String A = "src/test/resources/songs/A.mp3";
	static final int DONE = -12;

	@Test
	public void aToneOf440HzDecodesToStereo440Hz() {
		assertEquals(0, NativeWrapper.initMP3(A));
		short[] pcm = new short[2 * 66150];
		assertEquals(-11, NativeWrapper.decodeMP3(2 * pcm.length, pcm));

		// periods in the second after the first quarter (past the encoder's delay), counted as
		// rises from below -1000 to above 1000, so that noise near 0 counts none
		int periods = 0;
		boolean low = false;
		// Steps by two over interleaved left/right pairs; 2 * 11025 skips a quarter of the 44100
		// frames that make up one second.
		for (int i = 2 * 11025; i < 2 * (11025 + 44100); i += 2) {
			assertEquals(pcm[i], pcm[i + 1]);
			if (pcm[i] < -1000) {
				low = true;
			} else if (pcm[i] > 1000 && low) {
				low = false;
				periods++;
			}
		}
		assertEquals(440, periods, 1);
	}

	@Test
	public void decodingEndsWithDoneAndASeekLandsWithinOneFrame() {
		NativeWrapper.initMP3(A);
		int all = framesLeft();
		assertEquals(DONE, NativeWrapper.decodeMP3(4, new short[2]));

		NativeWrapper.seekTo(44100);
		assertEquals(all - 44100, framesLeft(), 1152);
		NativeWrapper.seekTo(1000);
		assertEquals(all - 1000, framesLeft(), 1152);
		NativeWrapper.cleanupMP3();
	}

	/**
	 * Decodes one stereo frame at a time until the done code, which leaves the decoder at the end
	 * of the file.
	 */
	private static int framesLeft() {
		short[] frame = new short[2];
		int frames = 0;
		while (NativeWrapper.decodeMP3(4, frame) != DONE) {
			frames++;
		}
		return frames;
	}
}
