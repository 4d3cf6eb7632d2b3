/*
 * Robolectric tests of the two decks. Each test launches the app on the test songs through Decks,
 * taps rows of each deck's song list, and lets real time pass until an AudioTrack's playback head
 * moves. Rows 0, 1 and 2 of a song list hold A, B and It's. The tests check the ring, the cover,
 * the crossfader, the pitch bars, the equalizer bars and what a deck does when its song ends.
 * Every test but the equalizer one ends with Decks.finish, which waits for both decks' songs to
 * end and fails on any uncaught thread exception.
 */
package com.evvalia.djplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DeckTest {
	/** Frames of 44.1 kHz PCM that A.mp3 decodes to. */
	static final int A_FRAMES = 89856;
	/** Frames that a deck plays of B.mp3. */
	static final int B_FRAMES = 68096;

	@Test
	public void aTappedSongPlaysOnDeck1AndTheRingFollowsIt() throws Exception {
		Main_Activity_DJ a = Decks.start();
		a.customize_list.getChildAt(0).performClick();
		// Waits for the head to pass zero and also for the ring's progress to rise, so the asserts
		// below see the ring already following the track.
		Decks.await(() -> Decks.playing(MusicService.track) && a.circularseek1.getProgress() > 0);

		// selectedImage1 holds a drawable id per row, and the tapped row 0 must be marked with
		// selected_song.
		assertEquals(R.drawable.selected_song, (int) a.selectedImage1[0]);
		// The cover bitmap is scaled to the ring's width, and a rotation other than 0 shows that
		// the cover has turned.
		assertEquals(a.circularseek1.getWidth(), ((BitmapDrawable) a.cd1_cover.getDrawable()).getBitmap().getWidth());
		assertNotEquals(0f, a.cd1_cover.getRotation());
		// A.mp3 decodes to A_FRAMES, 89856, so a max above 80000 means the ring was given the
		// whole song's length.
		assertTrue(a.circularseek1.getMax() > 80000);
		// The ring counts in the same frames as the head, and its progress never passes the head
		// read after it.
		assertTrue(a.circularseek1.getProgress() <= MusicService.track.getPlaybackHeadPosition());
		Decks.finish();
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void onAScreenOfAnotherDensityBothDecksPlayWithTheirCovers() throws Exception {
		Main_Activity_DJ a = Decks.start();
		a.customize_list.getChildAt(0).performClick();
		a.customize_list2.getChildAt(0).performClick();
		Decks.await(() -> Decks.playing(MusicService.track) && Decks.playing(MusicService_2.track_2));

		assertTrue(a.cd1_cover.getDrawable() instanceof BitmapDrawable);
		assertTrue(a.cd2_cover.getDrawable() instanceof BitmapDrawable);
		Decks.finish();
	}

	@Test
	public void ofTwoSongsPickedAtOnceEachDeckPlaysTheLastOnOneDecodeThread() throws Exception {
		Main_Activity_DJ a = Decks.start();
		a.customize_list.getChildAt(0).performClick();
		// Row 1 is tapped right after row 0, before the first pick's start-up has run, so each
		// deck gets two picks in a row.
		a.customize_list.getChildAt(1).performClick();
		a.customize_list2.getChildAt(0).performClick();
		a.customize_list2.getChildAt(1).performClick();
		// a busy main thread: the services' start-ups of both picks come due together
		awaitBackgroundTasks();
		// The serial background queue is drained and then the main looper idled, twice, so work
		// posted by the first round also runs; after that each deck must have one DecodeThread
		// alive.
		shadowOf(Looper.getMainLooper()).idle();
		awaitBackgroundTasks();
		shadowOf(Looper.getMainLooper()).idle();
		// decodeThreads counts live threads of the class, so a second pick that started a thread
		// without ending the first would give 2.
		assertEquals(1, decodeThreads(MusicService.DecodeThread.class));
		assertEquals(1, decodeThreads(MusicService_2.DecodeThread.class));
		// These are the first picks' tracks; each deck must move on to a different AudioTrack for
		// its last pick.
		AudioTrack first = MusicService.track, first2 = MusicService_2.track_2;

		Decks.await(() -> MusicService.track != first && Decks.playing(MusicService.track)
				&& MusicService_2.track_2 != first2 && Decks.playing(MusicService_2.track_2));
		AudioTrack last = MusicService.track, last2 = MusicService_2.track_2;
		Decks.finish();
		// After finish the last tracks have played through B.mp3, so each head must be within 8192
		// frames of B_FRAMES, 68096.
		assertEquals(B_FRAMES, last.getPlaybackHeadPosition(), 8192);
		assertEquals(B_FRAMES, last2.getPlaybackHeadPosition(), 8192);
	}

	/** Waits until the background tasks queued so far have run. */
	private static void awaitBackgroundTasks() throws InterruptedException {
		// SERIAL_EXECUTOR runs tasks one at a time in queue order, so this countDown runs only
		// after every task queued before it; tasks queued later are not waited for.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
	}

	private static long decodeThreads(Class<? extends Thread> type) {
		// getAllStackTraces covers live threads only, so a decode thread that has ended is not
		// counted.
		return Thread.getAllStackTraces().keySet().stream().filter(type::isInstance).count();
	}

	@Test
	public void bothDecksPlayTheirOwnSongsAtOnce() throws Exception {
		Main_Activity_DJ a = Decks.start();
		// Deck 1 takes row 1, B, and deck 2 takes row 0, A; curr_Song1 and curr_Song2 must hold
		// those row indices.
		a.customize_list.getChildAt(1).performClick();
		a.customize_list2.getChildAt(0).performClick();
		Decks.await(() -> Decks.playing(MusicService.track) && Decks.playing(MusicService_2.track_2)
				&& a.circularseek2.getProgress() > 0);

		assertEquals(1, Main_Activity_DJ.curr_Song1);
		assertEquals(0, Main_Activity_DJ.curr_Song2);
		assertEquals(R.drawable.selected_song, (int) a.selectedImage2[0]);
		assertEquals(0, (int) a.selectedImage2[1]);
		// Deck 2 plays A, so its ring's max, like deck 1's with A, must be above 80000.
		assertTrue(a.circularseek2.getMax() > 80000);
		Decks.finish();
	}

	@Test
	public void playPauseStopsAndResumesTheDeckAndItsCover() throws Exception {
		Main_Activity_DJ a = Decks.start();
		a.customize_list.getChildAt(0).performClick();
		Decks.await(() -> Decks.playing(MusicService.track));

		// A click while playing pauses the deck: the flag is set and the cover's animator stops at
		// once, before any time passes.
		a.playpause_1.performClick();
		assertTrue(MusicService.paused);
		assertFalse(a.mobjectAnimator1.isStarted());
		// The head is read 200 ms after the pause and must not move over the next 300 ms.
		Decks.run(200);
		int head = MusicService.track.getPlaybackHeadPosition();
		Decks.run(300);
		assertEquals(head, MusicService.track.getPlaybackHeadPosition());

		// The second click resumes: the animator restarts, the head never goes back, and it then
		// moves on within the await.
		a.playpause_1.performClick();
		assertTrue(a.mobjectAnimator1.isStarted());
		assertTrue("the head keeps its place", MusicService.track.getPlaybackHeadPosition() >= head);
		Decks.await(() -> MusicService.track.getPlaybackHeadPosition() > head);
		Decks.finish();
	}

	@Test
	public void theCrossfaderSetsBothDecksVolumes() throws Exception {
		Main_Activity_DJ a = Decks.start();
		// Crossfader progress 30 gives deck 2 a volume of 0.3 and deck 1 a volume of 1 - 0.3 =
		// 0.7, before any song plays; the asserts read one channel of each track.
		Main_Activity_DJ.seekTrackMix.setProgress(30);
		assertEquals(0.3f, Decks.device(MusicService_2.track_2).getLeftVolume(), 1e-6);
		assertEquals(0.7f, Decks.device(MusicService.track).getRightVolume(), 1e-6);

		// A track made for a later pick must take the crossfader's current 0.7 on deck 1 as well.
		a.customize_list.getChildAt(2).performClick();
		Decks.await(() -> Decks.playing(MusicService.track));
		assertEquals(0.7f, Decks.device(MusicService.track).getLeftVolume(), 1e-6);
		Decks.finish();
	}

	@Test
	public void releasingTheRingSeeksTheDeck() throws Exception {
		Main_Activity_DJ a = Decks.start();
		a.customize_list.getChildAt(0).performClick();
		Decks.await(() -> Decks.playing(MusicService.track) && a.circularseek1.getMax() > 0);
		AudioTrack track = MusicService.track;

		// the ring's left edge is three quarters of the way round
		int y = a.circularseek1.getHeight() / 2;
		long now = SystemClock.uptimeMillis();
		a.circularseek1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
		a.circularseek1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, y, 0));
		// Tapping the ring's left edge picks three quarters of its max; progress1 must hold that
		// value, give or take 1 for rounding.
		int picked = a.circularseek1.getMax() * 3 / 4;
		assertEquals(picked, a.progress1, 1);
		// finish comes first, so the song has played to its end before the head is read.
		Decks.finish();

		// The head minus trackPosition counts the frames played since the seek. These should be
		// the rest of A.mp3, A_FRAMES - picked, within 8192 frames. For example, a max of 89856
		// gives picked 67392 and about 22464 frames to follow.
		int playedAfterSeek = track.getPlaybackHeadPosition() - a.trackPosition;
		assertEquals(A_FRAMES - picked, playedAfterSeek, 8192);
	}

	@Test
	public void eachPitchBarSetsItsDecksPlaybackRate() throws Exception {
		Main_Activity_DJ a = Decks.start();
		a.customize_list.getChildAt(0).performClick();
		a.customize_list2.getChildAt(0).performClick();
		Decks.await(() -> Decks.playing(MusicService.track) && Decks.playing(MusicService_2.track_2));

		// The rates asserted below are 1.2 × 44100 = 52920 for bar 1 at 5 and 0.7 × 44100 = 30870
		// for bar 2 at 0, with A.mp3 playing on both decks at 44.1 kHz.
		a.pitchbar1.setProgress(5);
		a.pitchbar2.setProgress(0);
		// each deck pauses for the change and then plays on
		Decks.await(() -> MusicService.track.getPlaybackRate() == 52920 && !MusicService.paused
				&& MusicService_2.track_2.getPlaybackRate() == 30870 && !MusicService_2.paused_2);
		Decks.finish();
	}

	@Test
	public void theEqualizerPanelAndItsBarsSetTheBandLevels() throws Exception {
		Main_Activity_DJ a = Decks.start();
		// flat bands: each bar starts at level 0 minus minEqLevel, the middle of the bar
		for (SeekBar bar : new SeekBar[] {a.bar1, a.bar2, a.bar3, a.bar4, a.bar1_2, a.bar2_2, a.bar3_2, a.bar4_2}) {
			assertEquals(-a.minEqLevel, bar.getProgress());
		}
		// All five bands of both equalizers must start flat at level 0.
		for (short band = 0; band < 5; band++) {
			assertEquals(0, Main_Activity_DJ.mEqualizer.getBandLevel(band));
			assertEquals(0, Main_Activity_DJ.mEqualizer2.getBandLevel(band));
		}
		// Opening deck 1's equalizer panel shows the panel and hides deck 1's song list.
		a.findViewById(R.id.equilizer_effect1).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.equilizer_layout_1).getVisibility());
		assertEquals(View.GONE, a.customize_list.getVisibility());

		// A linear map with minEqLevel at -1500 fits both checks: 2100 - 1500 = 600 on band 0
		// here, and 1000 - 1500 = -500 below. Bar 1 is also asserted to move band 1 by half as
		// much, to 300.
		a.bar1.setProgress(2100);
		assertEquals(600, Main_Activity_DJ.mEqualizer.getBandLevel((short) 0));
		assertEquals(300, Main_Activity_DJ.mEqualizer.getBandLevel((short) 1));
		// Deck 2's fourth bar at 1000 must set all five of deck 2's bands to the same -500.
		a.bar4_2.setProgress(1000);
		for (short band = 0; band < 5; band++) {
			assertEquals(-500, Main_Activity_DJ.mEqualizer2.getBandLevel(band));
		}

		// The all-songs button hides the equalizer panel and brings the song list back.
		a.findViewById(R.id.all_song_list1).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.equilizer_layout_1).getVisibility());
		assertEquals(View.VISIBLE, a.customize_list.getVisibility());
	}

	@Test
	public void whenASongEndsTheDeckPlaysTheNextTitle() throws Exception {
		Main_Activity_DJ a = Decks.start();
		// Row 1 is B; when it ends, the deck must move on to row 2 with a new AudioTrack and mark
		// that row.
		a.customize_list.getChildAt(1).performClick();
		Decks.await(() -> Decks.playing(MusicService.track));
		AudioTrack first = MusicService.track;

		Decks.await(() -> MusicService.track != first && Decks.playing(MusicService.track));
		assertEquals(2, Main_Activity_DJ.curr_Song1);
		assertEquals(R.drawable.selected_song, (int) a.selectedImage1[2]);
		// Waits until no dialog shown during the change is still showing.
		Decks.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		Decks.finish();
	}

	@Test
	public void afterTheLastTitleEachDeckStaysOnIt() throws Exception {
		Main_Activity_DJ a = Decks.start();
		// Row 2 is the last title on both lists.
		a.customize_list.getChildAt(2).performClick();
		a.customize_list2.getChildAt(2).performClick();
		Decks.await(() -> Decks.playing(MusicService.track) && Decks.playing(MusicService_2.track_2));
		AudioTrack first = MusicService.track, first2 = MusicService_2.track_2;

		// When the song ends a new AudioTrack plays, but curr_Song1 stays 2, so the deck does not
		// go past the end of the list.
		Decks.await(() -> MusicService.track != first && Decks.playing(MusicService.track));
		assertEquals(2, Main_Activity_DJ.curr_Song1);
		Decks.await(() -> MusicService_2.track_2 != first2 && Decks.playing(MusicService_2.track_2));
		assertEquals(2, Main_Activity_DJ.curr_Song2);
		Decks.finish();
	}
}
