/*
 * Robolectric tests of the two decks' playlists. The add icon on a song-list row stores its title
 * in the playlist1 or playlist2 table through DBAdapter and shows it in the deck's drag-and-drop
 * list. The playlist icon toggles that list. Delete, drag, tap and a restart are each checked
 * against both the table and the list adapter. Some tests launch the app on a temporary folder
 * that holds only some of the test songs, copied there by songs().
 */
package com.evvalia.djplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evvalia.djplayer.host.DeviceHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	/**
	 * Each test gets fresh temporary folders, which are removed after it.
	 */
	@Rule
	public TemporaryFolder folders = new TemporaryFolder();

	@Test
	public void theAddIconStoresATitleOnceAndTheSecondTimeShowsAToast() throws Exception {
		Main_Activity_DJ a = Decks.start();
		// Rows 2 and 0 of the song lists hold the titles It's and A.
		add(a.customize_list, 2, R.id.addToPlaylist1_Icon);
		add(a.customize_list2, 0, R.id.addToPlaylist2_Icon);
		assertEquals(Arrays.asList("It's"), table(a, "playlist1"));
		assertEquals(Arrays.asList("A"), table(a, "playlist2"));
		assertEquals(Arrays.asList("It's"), items(a.dynamicListView1));
		assertEquals(Arrays.asList("A"), items(a.dynamicListView2));

		// Adding the same title again must show the toast and leave the table at one row.
		add(a.customize_list, 2, R.id.addToPlaylist1_Icon);
		assertEquals("The Song is Already Added to playlist", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("It's"), table(a, "playlist1"));
	}

	@Test
	public void thePlaylistIconsShowAndHideTheirPlaylists() throws Exception {
		Main_Activity_DJ a = Decks.start();
		// Each icon toggles only its own playlist and swaps its background between
		// playlist_icon_open and playlist_icon.
		a.playlistIcon1.performClick();
		assertEquals(View.VISIBLE, a.dynamicListView1.getVisibility());
		assertEquals(R.drawable.playlist_icon_open, shadowOf(a.playlistIcon1.getBackground()).getCreatedFromResId());
		a.playlistIcon2.performClick();
		assertEquals(View.VISIBLE, a.dynamicListView2.getVisibility());

		a.playlistIcon1.performClick();
		assertEquals(View.GONE, a.dynamicListView1.getVisibility());
		assertEquals(R.drawable.playlist_icon, shadowOf(a.playlistIcon1.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, a.dynamicListView2.getVisibility());
	}

	@Test
	public void tappingAPlaylistTitlePlaysItAndMarksItsRow() throws Exception {
		Main_Activity_DJ a = Decks.start();
		add(a.customize_list, 0, R.id.addToPlaylist1_Icon);
		add(a.customize_list, 1, R.id.addToPlaylist1_Icon);
		show(a.playlistIcon1);
		// Tapping the text of the second row must mark that row only and play its song, row 1 of
		// the song list.
		a.dynamicListView1.getChildAt(1).findViewById(R.id.list_row_draganddrop_textview1).performClick();

		assertEquals(R.drawable.selected_song, (int) a.selectedPlaylistItem_1.get(1));
		assertEquals(0, (int) a.selectedPlaylistItem_1.get(0));
		Decks.await(() -> Decks.playing(MusicService.track));
		assertEquals(1, Main_Activity_DJ.curr_Song1);
		Decks.finish();
	}

	@Test
	public void theDeleteIconRemovesTheTitleEvenWithAnApostrophe() throws Exception {
		Main_Activity_DJ a = Decks.start();
		add(a.customize_list2, 0, R.id.addToPlaylist2_Icon);
		add(a.customize_list2, 2, R.id.addToPlaylist2_Icon);
		show(a.playlistIcon2);
		// The second row is It's, whose apostrophe the delete must handle.
		a.dynamicListView2.getChildAt(1).findViewById(R.id.deletSongfromplaylist2_icon).performClick();

		assertEquals(Arrays.asList("A"), table(a, "playlist2"));
		assertEquals(Arrays.asList("A"), items(a.dynamicListView2));
	}

	@Test
	public void draggingARowByItsHandleStoresTheNewOrder() throws Exception {
		Main_Activity_DJ a = Decks.start();
		add(a.customize_list, 2, R.id.addToPlaylist1_Icon);
		add(a.customize_list, 0, R.id.addToPlaylist1_Icon);
		show(a.playlistIcon1);

		View row = a.dynamicListView1.getChildAt(0);
		View handle = row.findViewById(R.id.list_row_draganddrop_touchview1);
		// Presses the middle of the handle of the first row, It's.
		float x = handle.getLeft() + handle.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		touch(a.dynamicListView1, MotionEvent.ACTION_DOWN, x, y);
		// Ten moves of 0.15 rows each carry the finger 1.5 rows down, past the middle of the
		// second row, and the release lands there.
		for (int step = 1; step <= 10; step++) {
			touch(a.dynamicListView1, MotionEvent.ACTION_MOVE, x, y + step * row.getHeight() * 0.15f);
		}
		touch(a.dynamicListView1, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.5f);
		// Gives the list time to store the dropped order.
		Decks.run(500);

		assertEquals(Arrays.asList("A", "It's"), table(a, "playlist1"));
		// Closing and reopening the playlist rebuilds the list, which must show the new order too.
		a.playlistIcon1.performClick();
		show(a.playlistIcon1);
		assertEquals(Arrays.asList("A", "It's"), items(a.dynamicListView1));
	}

	@Test
	public void playlistsComeBackWhenTheAppStartsAgain() throws Exception {
		Main_Activity_DJ first = Decks.start();
		add(first.customize_list2, 1, R.id.addToPlaylist2_Icon);

		// A second launch must read playlist2 back from the database.
		Main_Activity_DJ again = Decks.start();
		assertEquals(Arrays.asList("B"), items(again.dynamicListView2));
	}

	@Test
	public void aTitleWhoseSongIsGoneLeavesThePlaylistAndTheOthersStay() throws Exception {
		File both = songs("A.mp3", "B.mp3");
		Main_Activity_DJ a = (Main_Activity_DJ) DeviceHost.launch(both);
		add(a.customize_list, 0, R.id.addToPlaylist1_Icon);
		add(a.customize_list, 1, R.id.addToPlaylist1_Icon);

		// Relaunching on a folder holding only A must drop B from the table as well as from the
		// list.
		Main_Activity_DJ again = (Main_Activity_DJ) DeviceHost.launch(songs("A.mp3"));
		assertEquals(Arrays.asList("A"), items(again.dynamicListView1));
		assertEquals(Arrays.asList("A"), table(again, "playlist1"));
	}

	@Test
	public void deletingThePlayingLastRowLetsTheDeckGoOnWithTheNewLastRow() throws Exception {
		Main_Activity_DJ a = Decks.start();
		for (int row = 0; row < 3; row++) {
			add(a.customize_list, row, R.id.addToPlaylist1_Icon);
		}
		show(a.playlistIcon1);
		// Plays the third playlist row, It's, which is row 2 of the song list.
		a.dynamicListView1.getChildAt(2).findViewById(R.id.list_row_draganddrop_textview1).performClick();
		Decks.await(() -> Decks.playing(MusicService.track));
		a.dynamicListView1.getChildAt(2).findViewById(R.id.deletSongfromplaylist1_icon).performClick();

		// The await also ends on an uncaught exception, which finish then reports; otherwise deck
		// 1 must go on to row 1, the new last row.
		Decks.await(() -> Decks.uncaught != null || Main_Activity_DJ.curr_Song1 == 1 && Decks.playing(MusicService.track));
		Decks.finish();
		assertEquals(Arrays.asList("A", "B"), items(a.dynamicListView1));
	}

	@Test
	public void aTitleOfTwoSongsTakesOneRowAndTheRowsKeepTheirOwnSongs() throws Exception {
		File folder = songs("A.mp3", "B.mp3");
		// The copy adds a third song file, and the song-list rows are still picked by index 0 and
		// 2.
		Files.copy(new File(folder, "A.mp3").toPath(), new File(folder, "A.wav").toPath());
		Main_Activity_DJ a = (Main_Activity_DJ) DeviceHost.launch(folder);
		add(a.customize_list, 0, R.id.addToPlaylist1_Icon);
		add(a.customize_list, 2, R.id.addToPlaylist1_Icon);
		show(a.playlistIcon1);

		a.dynamicListView1.getChildAt(1).findViewById(R.id.list_row_draganddrop_textview1).performClick();
		Decks.await(() -> Decks.playing(MusicService.track));
		// The second playlist row must play song-list row 2, not the first row's song.
		assertEquals(2, Main_Activity_DJ.curr_Song1);
		// Deleting that row must leave only the first row's title.
		a.dynamicListView1.getChildAt(1).findViewById(R.id.deletSongfromplaylist1_icon).performClick();
		assertEquals(Arrays.asList("A"), table(a, "playlist1"));
		assertEquals(Arrays.asList("A"), items(a.dynamicListView1));
		Decks.finish();
	}

	private File songs(String... names) throws Exception {
		File folder = folders.newFolder();
		for (String name : names) {
			// Each file keeps its name when copied from StartTest.SONGS.
			Files.copy(new File(StartTest.SONGS, name).toPath(), new File(folder, name).toPath());
		}
		return folder;
	}

	private static void add(ListView songs, int row, int addIcon) {
		songs.getChildAt(row).findViewById(addIcon).performClick();
	}

	/** Opens a deck's playlist with its icon and lays it out. */
	private static void show(View playlistIcon) throws InterruptedException {
		playlistIcon.performClick();
		// 100 ms lets the list lay out its rows, which getChildAt needs.
		Decks.run(100);
	}

	private static void touch(View view, int action, float x, float y) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and the 20 ms run after each event lets the list
		// act on it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		Decks.run(20);
	}

	private static List<String> items(ListView list) {
		List<String> items = new ArrayList<String>();
		// Titles are read from the adapter rather than the views, so rows not laid out are counted
		// too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add((String) list.getAdapter().getItem(i));
		}
		return items;
	}

	private static List<String> table(Main_Activity_DJ a, String table) {
		// Opens a new DBAdapter, reads the table's KEY_NAME column in the order getAllSongs
		// returns it, and closes the cursor and the database afterwards.
		DBAdapter db = new DBAdapter(a).open();
		List<String> names = new ArrayList<String>();
		Cursor rows = db.getAllSongs(table);
		while (rows.moveToNext()) {
			names.add(rows.getString(rows.getColumnIndex(DBAdapter.KEY_NAME)));
		}
		rows.close();
		db.close();
		return names;
	}
}
