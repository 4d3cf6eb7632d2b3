/*
 * The host's part of a start, which Robolectric leaves to its caller: the device stand-ins for
 * the media store and MediaPlayer on a folder of audio files, the launcher activity from the
 * manifest, and its bound services, created after the activity's onCreate as Android does on a
 * fresh start, each handing its own binder to the activity's bindService. Animations are off, as a
 * device's developer options can set them: the host's frame clock runs an animation through at
 * once, and a spinning cover's minute-long run would otherwise leap the app's clock ahead.
 */
package com.evvalia.djplayer.host;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

public class DeviceHost {

	/** Starts the launcher activity on the audio files of folder and lets its start-up finish. */
	@SuppressWarnings("unchecked")
	public static Activity launch(File folder) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ValueAnimator.setDurationScale(0);
		MediaStoreStandIn.folder = folder;
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		List<File> files = MediaStoreStandIn.files();
		for (int i = 0; i < files.size(); i++) {
			String uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, i + 1).toString();
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri),
					new ShadowMediaPlayer.MediaInfo(MediaStoreStandIn.durationMs(files.get(i)), 0));
		}

		PackageManager pm = app.getPackageManager();
		Intent launcher = pm.getLaunchIntentForPackage(app.getPackageName());
		ActivityController<Activity> controller = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).create();
		for (ServiceInfo info : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.name);
			Service service = Robolectric.buildService(type).create().get();
			Intent intent = new Intent(app, type);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, type), service.onBind(intent));
		}
		controller.start().resume().visible();
		settle();
		return controller.get();
	}

	/** Runs the main looper's due work until it has stayed idle for 300 ms of real time. */
	public static void settle() throws InterruptedException {
		for (int quiet = 0; quiet < 3; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
		}
	}
}
