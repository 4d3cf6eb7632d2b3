/*
 * Launches the app on the test song folder through the device host, then checks that both deck
 * lists show the same titles and that exactly one notification, titled EvvaLia, was posted.
 */
package com.evvalia.djplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evvalia.djplayer.host.DeviceHost;
import com.evvalia.djplayer.host.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static final File SONGS = new File("src/test/resources/songs");

	@Test
	public void bothDecksListTheSongsByTitleAndTheNotificationIsPosted() throws Exception {
		Main_Activity_DJ activity = (Main_Activity_DJ) DeviceHost.launch(SONGS);

		List<String> titles = Arrays.asList("A", "B", "It's");
		assertEquals(titles, Start.titles(activity.customize_list));
		assertEquals(titles, Start.titles(activity.customize_list2));
		List<Notification> posted = shadowOf((NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("EvvaLia", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
