/*
 * Robolectric tests of how the decks respond to phone calls and to the back key. A call state set
 * on the shadow TelephonyManager, ringing or off-hook, pauses both decks. Returning to idle
 * resumes only the decks that their play/pause buttons have not paused. Back moves the task behind
 * others while a deck still plays. With both decks paused, back stops both tracks, unbinds both
 * services, leaves no notification, stops listening to the phone and exits the process, which
 * ExitTrap turns into an exception.
 */
package com.evvalia.djplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioTrack;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class PhoneAndBackTest {

	@Test
	public void aCallPausesBothDecksAndThoseNotPausedByTheirButtonsPlayOnAfterIt() throws Exception {
		Main_Activity_DJ a = playBothDecks();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE));

		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertBothPaused();
		// The heads are read while paused, and the await below needs both to pass them, so both
		// decks must resume on IDLE.
		int head1 = MusicService.track.getPlaybackHeadPosition();
		int head2 = MusicService_2.track_2.getPlaybackHeadPosition();
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		Decks.await(() -> MusicService.track.getPlaybackHeadPosition() > head1
				&& MusicService_2.track_2.getPlaybackHeadPosition() > head2);

		a.playpause_2.performClick();
		// OFFHOOK pauses both decks as well; deck 2, already paused by its button, must stay
		// paused after IDLE while deck 1 plays on.
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertBothPaused();
		int head = MusicService.track.getPlaybackHeadPosition();
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		Decks.await(() -> MusicService.track.getPlaybackHeadPosition() > head);
		assertTrue(MusicService_2.paused_2);
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, MusicService_2.track_2.getPlayState());

		// Resuming deck 2 lets its song run to its end, which finish waits for.
		a.playpause_2.performClick();
		Decks.finish();
	}

	@Test
	public void aCallAfterADecksSongHasEndedPausesAndPlaysOnTheOtherDeck() throws Exception {
		Main_Activity_DJ a = Decks.start();
		a.customize_list.getChildAt(0).performClick();
		// Deck 2 takes row 2, the last title.
		a.customize_list2.getChildAt(2).performClick();
		Decks.await(() -> Decks.playing(MusicService.track) && Decks.playing(MusicService_2.track_2));
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE));
		// the app's main thread waits meanwhile, so the deck does not go on to the next title
		while (MusicService_2.adjustmentBoolean_2) {
			Thread.sleep(20);
		}

		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Only deck 1 is checked, since deck 2 has no song left playing.
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, MusicService.track.getPlayState());
		int head = MusicService.track.getPlaybackHeadPosition();
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		Decks.await(() -> MusicService.track.getPlaybackHeadPosition() > head);
		// Deck 1's song now ends as well, and an OFFHOOK call must still set its paused flag.
		while (MusicService.adjustmentBoolean) {
			Thread.sleep(20);
		}
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(MusicService.paused);
		Decks.finish();
	}

	@Test
	public void backWhileADeckPlaysMovesTheTaskToTheBackgroundAndPlaybackGoesOn() throws Exception {
		Main_Activity_DJ a = playBothDecks();
		a.playpause_2.performClick();

		// Deck 1 still plays, so back only moves the task back: the activity is not finishing and
		// deck 1's head keeps moving.
		a.onBackPressed();
		assertTrue(shadowOf(a).isTaskMovedToBack());
		assertFalse(a.isFinishing());
		int head = MusicService.track.getPlaybackHeadPosition();
		Decks.await(() -> MusicService.track.getPlaybackHeadPosition() > head);

		// Resuming deck 2 lets its song end before finish's time limit.
		a.playpause_2.performClick();
		Decks.finish();
	}

	@Test
	public void backWithBothDecksPausedShutsTheAppDown() throws Exception {
		Main_Activity_DJ a = playBothDecks();
		a.playpause_1.performClick();
		a.playpause_2.performClick();

		// ExitTrap makes the app's System.exit throw, so the test process keeps running; reaching
		// fail means no exit was attempted.
		ExitTrap exit = new ExitTrap();
		System.setSecurityManager(exit);
		try {
			a.onBackPressed();
			fail("the process did not exit");
		} catch (SecurityException expected) {
			// The app must have asked for exit status 0.
			assertEquals(Integer.valueOf(0), exit.status);
		} finally {
			// The manager is removed in every case, so later exits in the test run are not
			// trapped.
			System.setSecurityManager(null);
		}

		assertFalse(shadowOf(a).isTaskMovedToBack());
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, MusicService.track.getPlayState());
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, MusicService_2.track_2.getPlayState());
		// Both decks' service connections must be unbound, and no notification may be left.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		assertEquals(0, shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		// With paused reset to false, a ringing call must leave it false, which shows the phone
		// listener was removed.
		MusicService.paused = false;
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse("the phone listener is still there", MusicService.paused);

		// the parked decode threads wake to a closed decoder and end
		MusicService.playTrack();
		MusicService_2.playTrack();
		Decks.finish();
	}

	private static Main_Activity_DJ playBothDecks() throws Exception {
		Main_Activity_DJ a = Decks.start();
		a.customize_list.getChildAt(0).performClick();
		a.customize_list2.getChildAt(0).performClick();
		Decks.await(() -> Decks.playing(MusicService.track) && Decks.playing(MusicService_2.track_2));
		return a;
	}

	private static void assertBothPaused() {
		assertTrue(MusicService.paused);
		assertTrue(MusicService_2.paused_2);
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, MusicService.track.getPlayState());
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, MusicService_2.track_2.getPlayState());
	}

	/** Turns the process's exit into an exception that tells its status. */
	static class ExitTrap extends SecurityManager {
		/**
		 * The status passed to the last checkExit, or null until an exit is attempted.
		 */
		Integer status;

		/**
		 * An empty check allows every other permission, including setting the manager back to
		 * null.
		 */
		@Override
		public void checkPermission(Permission permission) {
		}

		/**
		 * Recording the status and throwing makes the exit end in an exception thrown back to its
		 * caller, and the JVM keeps running.
		 */
		@Override
		public void checkExit(int status) {
			this.status = status;
			throw new SecurityException("exit " + status);
		}
	}
}
