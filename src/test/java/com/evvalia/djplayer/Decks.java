package com.evvalia.djplayer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.os.Looper;

import com.evvalia.djplayer.host.DeviceAudioTrack;
import com.evvalia.djplayer.host.DeviceHost;

import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app on the test songs and drives it as time goes by. */
class Decks {
	static volatile Throwable uncaught;

	static Main_Activity_DJ start() throws Exception {
		uncaught = null;
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught = e);
		return (Main_Activity_DJ) DeviceHost.launch(StartTest.SONGS);
	}

	/** Lets the app run until the condition holds, at most ten seconds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			run(50);
		}
	}

	/** Runs the app for ms of real time; its clock runs twice as fast, so that short songs see the ring move. */
	static void run(long ms) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ms));
		Thread.sleep(ms);
	}

	static boolean playing(AudioTrack track) {
		return track.getState() == AudioTrack.STATE_INITIALIZED && track.getPlaybackHeadPosition() > 0;
	}

	static DeviceAudioTrack device(AudioTrack track) {
		return Shadow.extract(track);
	}

	/** Waits, starting nothing new, until both decks' songs have ended; no thread may have failed. */
	static void finish() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; MusicService.adjustmentBoolean
				|| MusicService_2.adjustmentBoolean_2; ) {
			assertTrue("a deck still plays", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		Thread.sleep(1100);
		assertNull("uncaught " + uncaught, uncaught);
	}
}
