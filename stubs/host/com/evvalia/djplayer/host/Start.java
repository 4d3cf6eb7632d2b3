/*
 * The start: runs the app under Robolectric, the host, on the audio files of the folder named on
 * the command line, and prints what each deck's song list shows and the notification's title.
 */
package com.evvalia.djplayer.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		if (args.length != 1 || !new File(args[0]).isDirectory()) {
			System.err.println("usage: Start FOLDER (a folder of audio files)");
			System.exit(2);
		}
		System.setProperty("djplayer.songs", args[0]);
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity activity = DeviceHost.launch(new File(System.getProperty("djplayer.songs")));
		for (String list : new String[] { "list_player1", "list_player2" }) {
			ListView view = (ListView) activity.findViewById(
					activity.getResources().getIdentifier(list, "id", activity.getPackageName()));
			System.out.println(list + ": " + String.join(", ", titles(view)));
		}
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
		}
	}

	/** The text of each row that the list's adapter makes. */
	public static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			titles.add(text(adapter.getView(i, null, list)));
		}
		return titles;
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = text(((ViewGroup) view).getChildAt(i));
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}
