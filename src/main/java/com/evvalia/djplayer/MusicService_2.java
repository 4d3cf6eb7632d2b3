/*
 * Bound service that looks up a chosen song's file path, decodes it with NativeWrapper2 on a
 * DecodeThread running at urgent audio priority, and writes the 16-bit stereo PCM into the static
 * track_2. playSong runs stopStartAsync, which reads the song from the list given to setList at
 * the index given to setSong, then starts a DecodeThread when none is alive and
 * adjustmentBoolean_2 is false. The static playTrack and pauseTrack set paused_2 and drive the
 * shared signalControl_2, which the decode loop waits on while paused. Each DecodeThread builds a
 * new track_2 and equalizer, and releases the track when its loop ends.
 */
package com.evvalia.djplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.SeekBar;

import com.solnolia.evvalia.backend.NativeWrapper2;

import java.io.IOException;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MusicService_2 extends Service implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	/**
	 * The decode loop writes a block only on MPG123_OK or MPG123_NEW_FORMAT and stops on any other
	 * result, MPG123_DONE included.
	 */
	private static final int MPG123_OK = 0;
	private static final int MPG123_NEW_FORMAT = -11;
	private static final int MPG123_DONE = -12;
	private boolean ended = false;
	/**
	 * Written both by stopStartAsync on the UI thread and by the decode thread.
	 */
	int err;
	short buffer[] = null;
	final int[] validSampleRates = { 32000, 37800, 44056, 44100, 47250, 48000 };

	int x;
	/**
	 * Set by the decode thread to the MediaPlayer length times 43, so a 180000 ms song gives
	 * 7740000.
	 */
	int Duration;
	private ArrayList<Song> songs;
	private int songPosn;
	private final IBinder musicBind = new MusicBinder_2();
	/**
	 * True only from equalizer setup until the decode loop has ended, and stopStartAsync starts no
	 * new thread while it is true.
	 */
	static boolean adjustmentBoolean_2;
	long currSong;
	int minBufferSize;
	/**
	 * Each DecodeThread constructor replaces this, so playTrack and pauseTrack always act on the
	 * newest track.
	 */
	static AudioTrack track_2;
	/**
	 * Starts true, so a new decode loop waits in doWait until playTrack runs.
	 */
	static boolean paused_2 = true;
	MediaRecorder.AudioSource audio_service;
	MediaPlayer mp;
	DecodeThread decodeThread;
	SeekBar sampleSeek;
	SeekBar seekbarAux;
	SeekBar seekbarBass;
	SeekBar seekbarSample;
	SeekBar seekbarTrebel;

	public void onCreate() {
		super.onCreate();
		songPosn = 0;

		// 44.1khz, 16-bit stereo = 44100 hz, bytes_per_channel * channels
		minBufferSize = AudioTrack.getMinBufferSize(44100,
				AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);

		// The buffer is twice the platform minimum in bytes; with a 4096-byte minimum it holds
		// 8192 bytes, which is exactly one write of minBufferSize (4096) shorts.
		track_2 = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
				AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
				minBufferSize * 2, AudioTrack.MODE_STREAM);

	}

	/**
	 * Waits on signalControl_2 if paused_2 is set, then decodes, writes and flushes one block, and
	 * calls itself again until NativeWrapper2 returns MPG123_DONE.
	 */
	void recursive() {
		if (paused_2 == true) {
			Log.e("", "is paused        " + paused_2);
			signalControl_2.doWait();
		}
		err = NativeWrapper2.decodeMP3(minBufferSize * 2, buffer);
		track_2.write(buffer, 0, minBufferSize);
		track_2.flush();

		if (err == MPG123_DONE){

			;
		} else {
			recursive();
		}

	}

	public void initMusicPlayer() {
	}

	/**
	 * This must be called before playSong, because onPreExecute indexes songs.
	 */
	public void setList(ArrayList<Song> theSongs) {
		songs = theSongs;
	}

	/**
	 * Lets in-process clients that bind get this service instance directly.
	 */
	public class MusicBinder_2 extends Binder {
		MusicService_2 getService() {
			return MusicService_2.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return musicBind;
	}

	/**
	 * This releases track_2, so later playback needs the new track created by a DecodeThread.
	 * Returning false means onRebind is not called.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		track_2.stop();
		track_2.release();
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer media) {
		media.start();
	}

	public int getPosition() {
		return 0;
	}

	void OnLongClickListener() {
	}

	/**
	 * Each call starts a new SeekThread_2.
	 */
	public void seekTo(int progress) {
		new SeekThread_2(progress).start();
	}

	/**
	 * The index is not checked here; an out-of-range value makes songs.get in onPreExecute throw.
	 */
	public void setSong(int songIndex) {
		songPosn = songIndex;
	}

	/**
	 * Reads the DATA column of the first row, and loadInBackground runs synchronously on the
	 * caller's thread, which is the UI thread when called from onPreExecute.
	 */
	@SuppressLint("NewApi")
	private String getRealPathFromURI(Uri contentUri) {

		String[] proj = { MediaStore.Audio.Media.DATA };
		CursorLoader loader = new CursorLoader(getApplicationContext(),
				contentUri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		cursor.moveToFirst();
		String result = cursor.getString(column_index);
		cursor.close();
		return result;
	}

	/**
	 * execute runs onPreExecute synchronously on this thread, so its exceptions are also caught
	 * and logged here.
	 */
	public void playSong() {
		try {
			new stopStartAsync().execute();
		} catch (Exception e) {
			Log.e("MUSIC SERVICE", "Error setting data source", e);
		}
	}

	/**
	 * Returns the length in milliseconds, or 0 for a song that MediaPlayer cannot open. mp is left
	 * assigned, and the caller releases it.
	 */
	public int durationfromMediaPlayer() throws InterruptedException {
		Uri u = ContentUris.withAppendedId(
				android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				currSong);
		Thread.sleep(50);
		// MediaPlayer.create returns null when it cannot open the URI, which the null check below
		// turns into a duration of 0.
		mp = MediaPlayer.create(getApplicationContext(), u);
		Thread.sleep(50);
		Log.e("", "currSong  " + currSong);
		Log.e("", "u\t\t" + u);
		if (mp == null) {
			return 0;
		}
		try {
			mp.setDataSource(getApplicationContext(), u);
		} catch (IllegalArgumentException e2) {
			e2.printStackTrace();
		} catch (SecurityException e2) {
			e2.printStackTrace();
		} catch (IllegalStateException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return mp.getDuration();
	}

	/**
	 * onPreExecute resolves the file path on the UI thread. doInBackground only waits 200 ms, and
	 * onPostExecute starts a decode thread only if none is running; else it runs this task again.
	 */
	class stopStartAsync extends AsyncTask<Void, Void, Void> {
		ProgressDialog progressDialog;
		String path;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			err = MPG123_DONE;
			// songs must already be set through setList, or this throws.
			Song playSong = songs.get(songPosn);
			currSong = playSong.getID();
			Uri trackUri = ContentUris
					.withAppendedId(
							android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
							currSong);
			path = getRealPathFromURI(trackUri);
			Log.e("", "path   " + path);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (decodeThread != null && decodeThread.isAlive()) {
				// The last song's thread still runs, or is still starting and has not seen err:
				// signal it again, and start this song once it has ended.
				new stopStartAsync().execute();
			} else if (adjustmentBoolean_2 == false) {
				decodeThread = new DecodeThread(path);
				decodeThread.start();
			}
		}

	}

	/**
	 * paused_2 is cleared before doNotify so the woken loop does not wait again. As in
	 * MusicService, queued audio is not flushed before play.
	 */
	public static void playTrack() {

		paused_2 = false;
		if (track_2.getState() == AudioTrack.STATE_INITIALIZED) {
			track_2.play();
		}
		signalControl_2.doNotify();
		Log.e("", "play");

	}

	public static void pauseTrack() {
		paused_2 = true;
		if (track_2.getState() == AudioTrack.STATE_INITIALIZED) {
			track_2.pause();
		}
		Log.e("", "pause");
	}

	static WaitNotify signalControl_2 = new WaitNotify();

	/*
	 * Decodes the MP3 file natively and streams it into the AudioTrack.
	 */
	@SuppressLint("NewApi")
	public class DecodeThread extends Thread {
		String inputfilePath = null;

		public DecodeThread(String inputfilepath) {
			// The track replaced here is onCreate's, or one the last thread has released.
			track_2.release();
			track_2 = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2,
					AudioTrack.MODE_STREAM);
			float f = Main_Activity_DJ.seekTrackMix.getProgress();
			f = f / 100;
			// The mix value is progress divided by 100, so progress 30 sets both channels to 0.3.
			track_2.setStereoVolume(f, f);

			inputfilePath = inputfilepath;

		}

		@SuppressLint("NewApi")
		public void run() {
			super.run();
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

			adjustmentBoolean_2 = false;
			// Prepares NativeWrapper2 for the file; cleanupMP3 after the loop is its matching
			// call.
			err = NativeWrapper2.initMP3(inputfilePath);
			Log.e("", "" + NativeWrapper2.getError());
			try {
				Thread.sleep(20);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}

			// If the new track did not initialize, run ends here with adjustmentBoolean_2 still
			// false, so a later stopStartAsync can start another thread.
			if (track_2 != null) {
				if (track_2.getState() == AudioTrack.STATE_INITIALIZED) {
					// The head is set and the queue is flushed before any PCM is written, so this
					// song starts on an empty track.
					track_2.setPlaybackHeadPosition(100);
					track_2.play();
					track_2.flush();
					try {
						Thread.sleep(10);
						Duration = durationfromMediaPlayer();
						Duration = Duration * 43;

						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.e("", "duration from media player\t" + Duration);
					// durationfromMediaPlayer leaves mp assigned, and it is released here once its
					// length has been read.
					if (mp != null) {
						mp.release();
					}
					buffer = new short[minBufferSize];
					// Bound to this track's audio session with priority 0 and published through
					// Main_Activity_DJ so the UI can adjust it.
					Main_Activity_DJ.mEqualizer2 = new Equalizer(0,
							track_2.getAudioSessionId());
					Main_Activity_DJ.mEqualizer2.setEnabled(true);
					adjustmentBoolean_2 = true;

					try {
						do {
							// Checked once per block, so a pause takes effect after the block in
							// progress is written.
							if (!paused_2) {

							} else {
								signalControl_2.doWait();
							}
							if (!ended) {
								// The size passed is twice the buffer's short count, matching its
								// length in bytes.
								err = NativeWrapper2.decodeMP3(minBufferSize * 2,
										buffer);

								if (err == MPG123_OK
										|| err == MPG123_NEW_FORMAT) {
									// In streaming mode a write blocks while the track's buffer is
									// full, which holds decoding to the pace of playback.
									track_2.write(buffer, 0, minBufferSize);
								} else {
									break;// end of file or decode error
								}
							} else
								break;

						} while (err != MPG123_DONE);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// The track is released here, and the next DecodeThread constructor calls
					// release on it again before making a new one.
					track_2.flush();
					track_2.release();
					NativeWrapper2.cleanupMP3();
					Log.e("", "track releases- native clean up mp3");
					// Cleared last so stopStartAsync can start the next song only after native
					// cleanup is done.
					adjustmentBoolean_2 = false;
				}
			}
		}
	}
}
