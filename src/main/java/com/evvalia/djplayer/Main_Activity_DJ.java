/*
 * Runs a two-deck music player screen. It reads a catalog of audio files from the device media
 * store, keeps two playlists in the database tables "playlist1" and "playlist2", and sends
 * playback to two bound services whose static AudioTrack fields (MusicService.track,
 * MusicService_2.track_2) the controls act on directly. Picking a song, from the main list or a
 * playlist, runs an AsyncTask. Its background step sets the song on the service and loads album
 * art; its UI step plays the song and spins a rounded cover. Two Updater runnables repost every 2
 * seconds: they sync each ring seek bar and start a next-song thread when a deck's track is no
 * longer initialized. The decks share static play flags and the playlist lists, and the next-song
 * threads read these from outside the UI thread.
 */
package com.evvalia.djplayer;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.devadvance.circularseekbar.CircularSeekBar;
import com.devadvance.circularseekbar.CircularSeekBar.OnCircularSeekBarChangeListener;
import com.devadvance.circularseekbar.VerticalSeekBar;
import com.solnolia.evvalia.backend.NativeWrapper;
import com.solnolia.evvalia.backend.NativeWrapper2;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The activity is also the SeekBar listener for both pitch bars and all eight equalizer bars;
 * onProgressChanged tells them apart by view id.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class Main_Activity_DJ extends Activity implements OnSeekBarChangeListener {

	/**
	 * Loads both native wrappers when the class is first loaded and logs their initLib results;
	 * onCreate calls initLib again.
	 */
	static
	{
	Log.e("", "is native load1" + NativeWrapper.initLib());
	Log.e("", "is native load1" + NativeWrapper2.initLib());
	}
	private  ImageView all_song_icon1,equilizer_icon1,all_song_icon2,equilizer_icon2;
	ImageView playlistIcon1,playlistIcon2;
	ImageView cd1_cover,cd2_cover;
	ImageView playpause_1,playpause_2;
	ListView customize_list,customize_list2;
	/**
	 * Latest position of deck 2's ring, stored while dragging and used as the seek target when the
	 * finger lifts.
	 */
	int progress2;
	StickerAdapter sda;
	/**
	 * Background resource for each catalog row in the two main lists: 0 for no background,
	 * R.drawable.selected_song for the row playing on that deck.
	 */
	Integer[] selectedImage1,selectedImage2;
	StickerAdapter2 sda2;
	/**
	 * Latest position of deck 1's ring, stored while dragging and used as the seek target on
	 * release.
	 */
	int progress1;
	/**
	 * Catalog index of the song last picked on each deck; the wait tasks scroll to it and the
	 * Updaters give it to the next-song threads.
	 */
	static int  curr_Song1=0,curr_Song2=0;
	ArrayList<Song> songList;
	Long[] id_Array;
	private Intent playIntent;
	private MusicService musicSrv;
	private MusicService_2 musicSrv_2;
	private int count;
	/**
	 * Titles of the kept catalog rows, in media store title order; a view tag in the main lists is
	 * an index into this array.
	 */
	String[] listStrings;
	Bitmap[] listImages;
	/**
	 * Size of deck 1's ring in pixels, read each time a cover is rounded and used for both decks'
	 * covers.
	 */
	int h_c1,w_c1;
	CircularSeekBar circularseek1,circularseek2;
	/**
	 * Play time saved when a deck's spin is cancelled, so that playAnimation resumes at the same
	 * angle.
	 */
	private long mAnimationTime;
	private long mAnimationTime2;
	RotateAnimation ranim1;
	ObjectAnimator mobjectAnimator1,mobjectAnimator2;
	/**
	 * Titles of the playlist table rows in table order, filled by recalculatePlaylist and
	 * recalculatePlaylist2 and indexed by row position on delete.
	 */
	String[] name_arr,name_arr2;
	VerticalSeekBar pitchbar1,pitchbar2,bar1,bar2,bar3,bar4,bar1_2,bar2_2,bar3_2,bar4_2;
	AudioManager audiomanager;
	/**
	 * Visibility of each playlist and of each equalizer panel, flipped by the icon handlers.
	 */
	boolean isPlaylistVisible,isPlaylist2Visible,equilizerBoolean_1,equilizerBoolean_2;
	/**
	 * True means the deck was paused with its own button; the call listener does not resume such a
	 * deck when a call ends.
	 */
	static boolean play_pause_boolean1=false,play_pause_boolean2=false;
	/**
	 * For each playlist row, the index of its title in listStrings, so a row tap can pick the
	 * catalog song.
	 */
	ArrayList<Integer> playlist1_tag, playlist2_tag;
	/**
	 * musicSrv stays null until this callback runs; it then gets the sorted songList. songPicked
	 * and Updater read musicSrv.
	 */
	private ServiceConnection musicConnection=new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {	}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MusicService.MusicBinder binder=(MusicService.MusicBinder)service;
			musicSrv=binder.getService();
			musicSrv.setList(songList);
			Log.e("", "service start");
		}
	};
	/**
	 * Deck 2's binding; musicSrv_2 is null until this callback runs.
	 */
	private ServiceConnection musicConnection2=new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {	}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MusicService_2.MusicBinder_2 binder2=(MusicService_2.MusicBinder_2)service;
			musicSrv_2=binder2.getService();
			musicSrv_2.setList(songList);
			Log.e("", "service start");
		}
	};
	/**
	 * Titles shown in each playlist, rebuilt from the table by recalculatePlaylist and
	 * recalculatePlaylist2; the adapters hold these same list objects.
	 */
	static ArrayList<String> arlTouchList2,arlTouchList;
	static ArrayAdapter<String> myListAdapter1,myListAdapter2;
	static SeekBar seekTrackMix;
	/**
	 * Offset added to the track head position to draw each ring, set at a seek to target minus
	 * head and reset to 0 when a new song is picked.
	 */
	int change,change_2;
	boolean isOnDestroy;
	/**
	 * Static, so the equalizers outlive this activity instance along with the class.
	 */
	static Equalizer  mEqualizer , mEqualizer2;
	short  band;
	short minEqLevel,maxEqLevel;
	NotificationManager notificationManager;
	/**
	 * Background resource per playlist row, in the same order as the matching title list; 0 means
	 * no highlight.
	 */
	ArrayList<Integer> selectedPlaylistItem_2,selectedPlaylistItem_1;
	DynamicListView dynamicListView1,dynamicListView2;
	/**
	 * Row index of the playlist entry playing on each deck; the next-song threads advance it.
	 */
	int curr_playListSong_2,curr_playListSong_1;
	int currentpositionProgress_1,trackPosition,trackPosition_2;
	DBAdapter db;
	/**
	 * Title of that playing row, used to find its new row again after a reorder or delete.
	 */
	String currSongPlayList1,currSongPlayList2;
	/**
	 * Which source each deck plays from; the next-song threads use them to pick from the main list
	 * or the playlist.
	 */
	boolean playFromPlaylist_2,playFromMain_2,playFromPlaylist_1,playFromMain_1;
	PhoneStateListener phoneStateListener;
	/**
	 * Both handlers are made while the activity is being constructed on the main thread, so the
	 * runnables they post run on the UI thread.
	 */
	private Handler updateHandler =new Handler(),updateHandler2 =new Handler();
	/**
	 * Album id for each kept catalog row, turned into an album-art URI when the song is picked.
	 */
	Long[] listAlbumArtAddress;
	int resumeLength,resumeLength2;
	final int NOTIFICATION_ID=1 ;

	/**
	 * Fills a notification builder with title, icons and a tap intent that brings this activity
	 * back as single top.
	 */
	void setUpAsForeground(String text)
	{
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		mBuilder.setLargeIcon(bmp);
		Intent resultIntent = new Intent(this, Main_Activity_DJ.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(Main_Activity_DJ.class);
		stackBuilder.addNextIntent(resultIntent);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi=PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentTitle("Music Equalizer");
		mBuilder.setContentText("dj");
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setLargeIcon(bmp);
		mBuilder.setContentIntent(pi);	
	}
	
	/**
	 * Builds and posts the app notification. Tapping it opens this activity with SINGLE_TOP, so an
	 * instance already on top is reused.
	 */
	void updateNotification(String text)
	{
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		Intent resultIntent = new Intent(this, Main_Activity_DJ.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(Main_Activity_DJ.class);
		stackBuilder.addNextIntent(resultIntent);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi=PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentTitle("EvvaLia");
		mBuilder.setContentText("dj");
		mBuilder.setSmallIcon(R.drawable.icon);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		mBuilder.setLargeIcon(bmp);
		mBuilder.setContentIntent(pi);	

		// A fixed id means each call replaces the one notification instead of adding another.
		notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
	
	/**
	 * Builds the catalog and adapters before any listener that reads them, then wires the
	 * controls, creates the equalizers and sets the bars' start positions before the bars start
	 * listening.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onPostExecute is posted to the main looper and so runs after onCreate returns; sda and
		// sda2 are assigned below by then, and this is where they go into the lists.
		new onCreateAsync().execute();
		Log.e("", "is native load2" + NativeWrapper.initLib());
		Log.e("", "is native load2" + NativeWrapper2.initLib());
		Log.e("", "is native load2" + NativeWrapper.initLib());
		Log.e("", "is native load2" + NativeWrapper2.initLib());
		try {
			// Blocks the UI thread for 100 ms.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The no-title window feature has to be requested before setContentView, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Ringing and off-hook pause both decks. Idle plays each deck again unless its own
				// play/pause button had paused it.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					//Incoming call: Pause music
					if(MusicService.track!=null){
						MusicService.pauseTrack();
						MusicService_2.pauseTrack();
					}
				} else if(state == TelephonyManager.CALL_STATE_IDLE) {
					//Not in call: Play music
					if(MusicService.track!=null && MusicService_2.track_2!=null){
						if(!play_pause_boolean1){
							MusicService.playTrack();
						}
						if(!play_pause_boolean2){
							MusicService_2.playTrack();
						}
					}
				} else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
					//A call is dialing, active or on hold
					if(MusicService.track!=null ){
						MusicService.pauseTrack();
						MusicService_2.pauseTrack();
					}
				} 
				super.onCallStateChanged(state, incomingNumber);
			}
		};

		// Listening stops in onDestroy, which passes LISTEN_NONE for this same listener.
		TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if(mgr != null) {
			mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		pitchbar1=(VerticalSeekBar) findViewById(R.id.pitchbar1);
		pitchbar2=(VerticalSeekBar) findViewById(R.id.pitchbar2);
		cd1_cover=(ImageView) findViewById(R.id.cdCoverPlayer1);
		playpause_1=(ImageView) findViewById(R.id.player1_play_pause);
		cd2_cover=(ImageView) findViewById(R.id.cdCoverPlayer2);
		playpause_2=(ImageView) findViewById(R.id.player1_play_pause2);
		bar1=(VerticalSeekBar) findViewById(R.id.equilizer_Band1);
		bar2=(VerticalSeekBar) findViewById(R.id.equilizer_Band2);
		bar3=(VerticalSeekBar) findViewById(R.id.equilizer_Band3);
		bar4=(VerticalSeekBar) findViewById(R.id.equilizer_Band4);
		bar1_2=(VerticalSeekBar) findViewById(R.id.equilizer_Band1_2);
		bar2_2=(VerticalSeekBar) findViewById(R.id.equilizer_Band2_2);
		bar3_2=(VerticalSeekBar) findViewById(R.id.equilizer_Band3_2);
		bar4_2=(VerticalSeekBar) findViewById(R.id.equilizer_Band4_2);
		customize_list=(ListView) findViewById(R.id.list_player1);
		customize_list2=(ListView) findViewById(R.id.list_player2);
		dynamicListView1=(DynamicListView) findViewById(R.id.DynamicListPlay_1);
		dynamicListView2=(DynamicListView) findViewById(R.id.DynamicListPlay_2);
		seekTrackMix=(SeekBar) findViewById(R.id.seekTrackMix);
		circularseek1=(CircularSeekBar) findViewById(R.id.circularSeekBar1);
		circularseek2=(CircularSeekBar) findViewById(R.id.circularSeekBar2);
		playlistIcon1=(ImageView) findViewById(R.id.playlisticon1);
		playlistIcon2=(ImageView) findViewById(R.id.playlisticon2);
		equilizer_icon1=(ImageView) findViewById(R.id.equilizer_effect1);
		all_song_icon1=(ImageView) findViewById(R.id.all_song_list1);
		equilizer_icon2=(ImageView) findViewById(R.id.equilizer_effect2);
		all_song_icon2=(ImageView) findViewById(R.id.all_song_list2);
		isPlaylist2Visible = isPlaylistVisible=false;
		playlist2_tag=new ArrayList<Integer>();
		playlist1_tag=new ArrayList<Integer>();
		// Services index into songList, so it must be filled and sorted before they connect and
		// call setList.
		songList = new ArrayList<Song>();
		arlTouchList2=new ArrayList<String>();
		selectedPlaylistItem_2=new ArrayList<Integer>();
		arlTouchList=new ArrayList<String>();
		selectedPlaylistItem_1=new ArrayList<Integer>();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audiomanager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
		db=new DBAdapter(this);
		getSongList();
		// String.compareTo orders by char code, so uppercase comes before lowercase: "Zoo" sorts
		// before "apple".
		Collections.sort(songList, new Comparator<Song>(){
			public int compare(Song a, Song b){
				return a.getTitle().compareTo(b.getTitle());
			}
		});

		// Each cover turns 0 to 360 degrees; the player tasks set a 3000 ms linear turn, and the
		// Updaters set the repeat count.
		mobjectAnimator1=ObjectAnimator.ofFloat(cd1_cover, "rotation", 0.0f,360.0f);
		mobjectAnimator2=ObjectAnimator.ofFloat(cd2_cover, "rotation", 0.0f,360.0f);

		// The adapters take the catalog arrays by reference; selectedImage1 and selectedImage2 are
		// rewritten later by the player tasks and shown after notifyDataSetChanged.
		sda = new StickerAdapter(this, R.layout.listitem, listAlbumArtAddress, listStrings,
				new Integer[count],selectedImage1);
		sda2 = new StickerAdapter2(this, R.layout.listitem2, listAlbumArtAddress, listStrings,
				new Integer[count],selectedImage2);

		// The screen size class is only logged.
		int screenSize=getResources().getConfiguration().screenLayout &Configuration.SCREENLAYOUT_SIZE_MASK;
		Log.e("screen", ""+screenSize);

		// The click toggles only when deck 1's track is in STATE_INITIALIZED; in any other state
		// the icon and flag stay as they are.
		playpause_1.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@SuppressWarnings("null")
			public void onClick(View v) {
				if(play_pause_boolean1){
				if(MusicService.track.getState()==AudioTrack.STATE_INITIALIZED){
					MusicService.playTrack();
					playAnimation();
					playpause_1.setBackgroundResource(R.drawable.pause);
					play_pause_boolean1=false;
				}
				}else{
					if(MusicService.track.getState()==AudioTrack.STATE_INITIALIZED){
						playpause_1.setBackgroundResource(R.drawable.play);
						play_pause_boolean1=true;
						MusicService.pauseTrack();
						stopAnimation();
						}
				}
				
			}
		});
		// Deck 2's play/pause toggle, using track_2 and play_pause_boolean2 in the same way.
		playpause_2.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@SuppressWarnings("null")
			public void onClick(View v) {
				if(play_pause_boolean2){
					if(MusicService_2.track_2.getState()==AudioTrack.STATE_INITIALIZED){
						MusicService_2.playTrack();
						playAnimation2();
						playpause_2.setBackgroundResource(R.drawable.pause);
						play_pause_boolean2=false;
						}
					}else{
						if(MusicService_2.track_2.getState()==AudioTrack.STATE_INITIALIZED){
							playpause_2.setBackgroundResource(R.drawable.play);
							play_pause_boolean2=true;
							MusicService_2.pauseTrack();
							stopAnimation2();
							}
					}
			}
		});

		seekTrackMix.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// crossfade between the two decks
				float mix=progress/100.0f;
				MusicService_2.track_2.setStereoVolume(mix, mix);
				MusicService.track.setStereoVolume((1.0f-mix), (1.0f-mix));


			}
		});

		// The layout starts the crossfader at 50, so this fires no listener before the services
		// have made their tracks.
		seekTrackMix.setProgress(50);

		// The ring stores its value on every move and seeks only once the finger lifts, so
		// dragging doesn't seek on each step.
		circularseek1.setOnSeekBarChangeListener(new OnCircularSeekBarChangeListener() {
			MediaPlayer player;
			@Override
			public void onStopTrackingTouch(CircularSeekBar seekBar) {
				if(MusicService.track!=null){
				if(MusicService.track.getState()==AudioTrack.STATE_INITIALIZED) 
				{
					{
						// Updater draws change plus the head position. With the head at 100000 and
						// the ring dropped at 300000, change is 200000, so the ring keeps showing
						// the new spot as the head counts on.
						change=progress1-MusicService.track.getPlaybackHeadPosition();
						
						trackPosition = MusicService.track.getPlaybackHeadPosition();
						Log.e("", "track position  "+trackPosition);
						Log.e("","total duration      "+musicSrv.Duration);
						Log.e("", "seek to progress "+progress1);
						// The ring's max is the service's Duration, set by Updater, so the ring
						// value passes straight to seekTo.
						musicSrv.seekTo(progress1);
						// Seeking a paused deck also sets its button and flag to playing and
						// restarts the spin.
						if(play_pause_boolean1){playAnimation();playpause_1.setBackgroundResource(R.drawable.pause);play_pause_boolean1=false;}
					}
				}
				}
				Log.e("", "change\t  "+change);
			}

			@Override
			public void onStartTrackingTouch(CircularSeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(CircularSeekBar circularSeekBar,
					int progress, boolean fromUser) {
				progress1=progress;
			}
		});

		// Deck 2's ring, the same as deck 1's but using progress2, change_2 and musicSrv_2.
		circularseek2.setOnSeekBarChangeListener(new OnCircularSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(CircularSeekBar seekBar) {
				if(MusicService_2.track_2!=null){
				if(MusicService_2.track_2.getState()==AudioTrack.STATE_INITIALIZED) 
				{
					{
						change_2=progress2-MusicService_2.track_2.getPlaybackHeadPosition();
						trackPosition_2 = MusicService_2.track_2.getPlaybackHeadPosition();
						Log.e("","track position  2"+trackPosition_2);
						Log.e("", "total duration 2     "+musicSrv_2.Duration);
						Log.e("", "seek to progress 2"+progress2);
						musicSrv_2.seekTo(progress2);
						if(play_pause_boolean2){playAnimation2();playpause_2.setBackgroundResource(R.drawable.pause);play_pause_boolean2=false;}
					}
				}
				}
				Log.e("", "change2  "+change_2);
			}

			@Override
			public void onStartTrackingTouch(CircularSeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(CircularSeekBar circularSeekBar,
					int progress, boolean fromUser) {
				progress2=progress;
			}
		});

		// Opening the playlist first rebuilds it from the table, so rows added from the main list
		// show up.
		playlistIcon1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isPlaylistVisible){
					dynamicListView1.setVisibility(View.GONE);
					isPlaylistVisible=false;
					playlistIcon1.setBackgroundResource(R.drawable.playlist_icon);
				}else{
					recalculatePlaylist("playlist1");
					dynamicListView1.setVisibility(View.VISIBLE);
					isPlaylistVisible=true;
					playlistIcon1.setBackgroundResource(R.drawable.playlist_icon_open);
				}
			}
		});
		playlistIcon2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isPlaylist2Visible){
					dynamicListView2.setVisibility(View.GONE);
					isPlaylist2Visible=false;
					playlistIcon2.setBackgroundResource(R.drawable.playlist_icon);
				}else{
					recalculatePlaylist2("playlist2");
					dynamicListView2.setVisibility(View.VISIBLE);
					isPlaylist2Visible=true;
					playlistIcon2.setBackgroundResource(R.drawable.playlist_icon_open);
				}
			}
		});

		// Shows deck 1's song list and hides its equalizer panel, switching both icons.
		all_song_icon1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				findViewById(R.id.equilizer_layout_1).setVisibility(View.GONE);
				equilizerBoolean_1=false;
				equilizer_icon1.setImageResource(R.drawable.effect_icon);
				findViewById(R.id.list_player1).setVisibility(View.VISIBLE);
				all_song_icon1.setImageResource(R.drawable.allsong_icon_onclick);

			}
		});
		all_song_icon2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				findViewById(R.id.equilizer_layout_2).setVisibility(View.GONE);
				equilizerBoolean_2=false;
				equilizer_icon2.setImageResource(R.drawable.effect_icon);
				findViewById(R.id.list_player2).setVisibility(View.VISIBLE);
				all_song_icon2.setImageResource(R.drawable.allsong_icon_onclick);
			}
		});

		// Shows deck 1's equalizer panel and hides its song list with GONE, which also frees the
		// list's layout space.
		equilizer_icon1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				findViewById(R.id.equilizer_layout_1).setVisibility(View.VISIBLE);
				equilizerBoolean_1=true;
				equilizer_icon1.setImageResource(R.drawable.effect_icon_onclick);
				findViewById(R.id.list_player1).setVisibility(View.GONE);
				all_song_icon1.setImageResource(R.drawable.allsong_icon);


			}
		});
		equilizer_icon2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				findViewById(R.id.equilizer_layout_2).setVisibility(View.VISIBLE);
				equilizerBoolean_2=true;
				equilizer_icon2.setImageResource(R.drawable.effect_icon_onclick);
				// INVISIBLE hides deck 2's list but keeps its space in the layout, unlike GONE for
				// deck 1.
				findViewById(R.id.list_player2).setVisibility(View.INVISIBLE);
				all_song_icon2.setImageResource(R.drawable.allsong_icon);

			}
		});

		// Posts the notification once at startup.
		updateNotification("kuch bhi");
		// Audio session 0 attaches deck 1's equalizer to the global output mix.
		mEqualizer=new Equalizer(0,0);
		mEqualizer2=new Equalizer(-1,1);
		
		// Both equalizers start disabled; the bars below only set band levels.
		mEqualizer.setEnabled(false);
		mEqualizer2.setEnabled(false);
		
		pitchbar1.setOnSeekBarChangeListener(this);
		// The pitch bars run from 0 to 10, and onProgressChanged passes progress + 7 as the rate
		// factor in tenths: 0 gives 0.7, 3 gives 1.0 (normal speed) and 10 gives 1.7.
		pitchbar1.setMax(10);
		pitchbar2.setOnSeekBarChangeListener(this);
		pitchbar2.setMax(10);

		// The band count and level range come from deck 1's equalizer and are used for both decks'
		// bars.
		band=mEqualizer.getNumberOfBands();
		minEqLevel=mEqualizer.getBandLevelRange()[0];
		maxEqLevel=mEqualizer.getBandLevelRange()[1];
		// Each bar spans maxEqLevel - minEqLevel steps, and onProgressChanged maps progress back
		// as minEqLevel + progress. The start offset -minEqLevel is its inverse, so level 0 gives
		// progress -minEqLevel, the middle of the bar.
		bar1.setMax(maxEqLevel-minEqLevel);
		bar1.setProgress(mEqualizer.getBandLevel((short)0)-minEqLevel);
		bar2.setMax(maxEqLevel-minEqLevel);
		bar2.setProgress(mEqualizer.getBandLevel((short)1)-minEqLevel);
		bar3.setMax(maxEqLevel-minEqLevel);
		bar3.setProgress(mEqualizer.getBandLevel((short)2)-minEqLevel);
		bar4.setMax(maxEqLevel-minEqLevel);
		// Bar 4 starts at the mean of five offset band levels, so the equalizer must report at
		// least five bands. All bands flat gives -minEqLevel.
		int avg=(mEqualizer.getBandLevel((short)0)-minEqLevel+mEqualizer.getBandLevel((short)1)-minEqLevel+mEqualizer.getBandLevel((short)2)-minEqLevel+mEqualizer.getBandLevel((short)3)-minEqLevel+mEqualizer.getBandLevel((short)4)-minEqLevel)/5;
		Log.e("", "avg\t"+avg);
		bar4.setProgress(avg);
		Log.e("", "bar4.getprogresss()\t"+bar4.getProgress());
		
		
		bar1_2.setMax(maxEqLevel-minEqLevel);
		bar1_2.setProgress(mEqualizer2.getBandLevel((short)0)-minEqLevel);
		bar2_2.setMax(maxEqLevel-minEqLevel);
		bar2_2.setProgress(mEqualizer2.getBandLevel((short)1)-minEqLevel);
		bar3_2.setMax(maxEqLevel-minEqLevel);
		bar3_2.setProgress(mEqualizer2.getBandLevel((short)2)-minEqLevel);
		bar4_2.setMax(maxEqLevel-minEqLevel);
		int avg2=(mEqualizer2.getBandLevel((short)0)-minEqLevel+mEqualizer2.getBandLevel((short)1)-minEqLevel+mEqualizer2.getBandLevel((short)2)-minEqLevel+mEqualizer2.getBandLevel((short)3)-minEqLevel+mEqualizer.getBandLevel((short)4)-minEqLevel)/5;
		Log.e("", "avg2\t"+avg2);
		bar4_2.setProgress(avg2);
		Log.e("", "bar4_2.getprogresss()\t"+bar4_2.getProgress());
		// The bars listen only from here on, so their start positions leave the bands as they are.
		bar1.setOnSeekBarChangeListener(this);
		bar2.setOnSeekBarChangeListener(this);
		bar3.setOnSeekBarChangeListener(this);
		bar4.setOnSeekBarChangeListener(this);
		bar1_2.setOnSeekBarChangeListener(this);
		bar2_2.setOnSeekBarChangeListener(this);
		bar3_2.setOnSeekBarChangeListener(this);
		bar4_2.setOnSeekBarChangeListener(this);

		
	}

	/**
	 * Saves the current play time before cancelling, because playAnimation needs it to resume at
	 * the same angle.
	 */
	private void stopAnimation(){

		if(mobjectAnimator1 !=null){
			mAnimationTime = mobjectAnimator1.getCurrentPlayTime();
			mobjectAnimator1.cancel();
		}
	}

	/**
	 * start resets the animator to the start, so the saved time is set after it: stopped 1200 ms
	 * into a 3000 ms turn, the cover resumes at 144 degrees.
	 */
	private void playAnimation(){
		if(mobjectAnimator1 !=null){

			mobjectAnimator1.start();
			mobjectAnimator1.setCurrentPlayTime(mAnimationTime);
		}

	}
	private void stopAnimation2(){

		if(mobjectAnimator2 !=null){
			mAnimationTime2 = mobjectAnimator2.getCurrentPlayTime();
			mobjectAnimator2.cancel();
		}
	}

	private void playAnimation2(){
		if(mobjectAnimator2 !=null){

			mobjectAnimator2.start();
			mobjectAnimator2.setCurrentPlayTime(mAnimationTime2);
		}

	}

	/**
	 * Get a round Bitmap version of the passed param bitmap,
	 * scaled to the size of the first circular seek bar.
	 * 
	 * @param bitmap -- Bitmap to be cropped
	 * @return -- Bitmap cropped
	 */
	public Bitmap getRoundedBitmap(Bitmap bitmap) {
		
		// The ring must already be laid out; Bitmap.createBitmap throws when the width or height
		// is 0.
		h_c1=circularseek1.getHeight();
		w_c1=circularseek1.getWidth();
		Log.e(""+w_c1, ""+h_c1);
		
		Bitmap output = Bitmap.createBitmap(w_c1, h_c1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, w_c1, h_c1, false);
		final Rect rect = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());

		paint.setAntiAlias(true);
		// Starts from fully transparent pixels, so only the circle drawn below can hold image
		// pixels.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.RED);

		int w;
		int h;
		w=canvas.getWidth()/2;
		h=canvas.getHeight()/2;
		Log.e("", w+","+h);
		// The radius is half the height, so on a 300 x 200 ring the circle sits at (150, 100) with
		// radius 100.
		canvas.drawCircle(w,h, h, paint);
		ranim1=new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// SRC_IN keeps the album image only where the circle was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap2, rect, rect, paint);

		// Only the scaled copy is freed here; the caller recycles the source after it has the
		// rounded result.
		bitmap2.recycle();
		return output;
	}

	/**
	 * Resets both pitch bars to 3 (normal speed). Once per instance it binds and starts both
	 * services, starts the Updaters, and builds the playlists with drag and drop.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		try {
			Thread.sleep(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The pitch listeners are set in onCreate, so these setProgress calls go through
		// onProgressChanged, which restarts the rate threads only if the services allow
		// adjustment.
		if(pitchbar2!=null){
			pitchbar1.setProgress(3);
			pitchbar1.updateThumb();
			pitchbar2.setProgress(3);
			pitchbar2.updateThumb();
		}

		// playIntent is null only on the first onStart, so binding, Updaters and playlist setup
		// run once per activity instance.
		if(playIntent==null){

			try {
				playIntent=new Intent(this,MusicService.class);
				// Starting as well as binding keeps each service running after unbindService, and
				// BIND_AUTO_CREATE creates it if it isn't running.
				bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
				startService(playIntent);
				// Blocks the UI thread for half a second between the two services.
				Thread.sleep(500);
				playIntent=new Intent(this,MusicService_2.class);
				bindService(playIntent, musicConnection2, Context.BIND_AUTO_CREATE);
				startService(playIntent);
				// Each Updater first runs after 2 seconds and then reposts itself every 2 seconds.
				updateHandler.postDelayed(new Updater(), 2000);
				updateHandler2.postDelayed(new Updater2(), 2000);
				// The playlists are built first because the adapters they create are read just
				// below.
				recalculatePlaylist2("playlist2");
				recalculatePlaylist("playlist1");
				Log.e("", "list count- "+dynamicListView2.getCount());
				dynamicListView2.enableDragAndDrop();
				Log.e("", "adapter coujnter 2"+myListAdapter2.getCount());
				// Only touches on the given drag handle view in a row start a drag.
				dynamicListView2.setDraggableManager(new TouchViewDraggableManager(R.id.list_row_draganddrop_touchview2));
				Log.e("", "list count- "+dynamicListView1.getCount());
				dynamicListView1.enableDragAndDrop();
				Log.e("", "adapter coujnter 1"+myListAdapter1.getCount());
				dynamicListView1.setDraggableManager(new TouchViewDraggableManager(R.id.list_row_draganddrop_touchview1));

				dynamicListView2.setOnItemMovedListener(new OnItemMovedListener() {
					@Override
					public void onItemMoved(int originalPosition, int newPosition) {
						// The new order is written to the table on a separate thread. The UI thread
						// waits for it, so that recalculatePlaylist2 reads the rewritten rows, and
						// then the playing song is highlighted again by name.
						Thread dbaChange = new DBAChangeThread("playlist2", dynamicListView2);
						dbaChange.start();
						try {
							dbaChange.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						recalculatePlaylist2("playlist2");
						selectedPlaylistItem_2.clear();
						for(int i=0;i<arlTouchList2.size();i++){
							if(dynamicListView2.getItemAtPosition(i).equals(currSongPlayList2)){
								selectedPlaylistItem_2.add(R.drawable.selected_song);
								curr_playListSong_2=i;
								Log.e("", "adedoiouioiiooi ");
							}
							else
								selectedPlaylistItem_2.add(0);
						}
						myListAdapter2.notifyDataSetChanged();


					}
				});

				Log.e("", "list count 2- "+dynamicListView2.getCount());

				dynamicListView1.setOnItemMovedListener(new OnItemMovedListener() {
					@Override
					public void onItemMoved(int originalPosition, int newPosition) {
						// The new order is written to the table on a separate thread, and the UI
						// thread waits for it before the playlist is rebuilt from the table.
						Thread dbaChange = new DBAChangeThread("playlist1", dynamicListView1);
						dbaChange.start();
						try {
							dbaChange.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						recalculatePlaylist("playlist1");
						selectedPlaylistItem_1.clear();
						for(int i=0;i<arlTouchList.size();i++){
							if(dynamicListView1.getItemAtPosition(i).equals(currSongPlayList1)){
								selectedPlaylistItem_1.add(R.drawable.selected_song);
								curr_playListSong_1=i;
								Log.e("", "adedoiouioiiooi ");
							}
							else
								selectedPlaylistItem_1.add(0);
						}
						myListAdapter1.notifyDataSetChanged();


					}
				});						
				Log.e("", "list count 1- "+dynamicListView1.getCount());

			} catch (Exception e) {
				Log.e("", "exception\t y   "+e);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With both decks paused, back tears the app down through onDestroy; otherwise the task
		// goes to the background and playback goes on.
		if(MusicService.paused && MusicService_2.paused_2){
			onDestroy();
		}
		else{
			moveTaskToBack(true);
			Log.e("", "move to back");
		}
	}

	/**
	 * The view's tag is a catalog index. execute runs the task's onPreExecute on this thread at
	 * once; the ring and pitch resets below then run before the task's UI step.
	 */
	public void songPicked(View view){
		playFromPlaylist_1=false;
		playFromMain_1=true;
		new player1_async(view).execute();
		circularseek1.setMax(0);
		circularseek1.setProgress(0);
		// With Duration 0, Updater skips the ring until the service sets the new song's length,
		// because any position above 0 is then past it.
		musicSrv.Duration=0;
		pitchbar1.setProgress(3);
		pitchbar1.updateThumb();
		// Drops the offset from any earlier seek so the ring follows the head position alone.
		change=0;
		playpause_1.setVisibility(View.VISIBLE);
		playpause_1.setVisibility(View.VISIBLE);
		// Playing from the main list clears the playlist highlight: one 0 per playlist row.
		selectedPlaylistItem_1.clear();
		for(int i=0;i<arlTouchList.size();i++){

			selectedPlaylistItem_1.add(0);
		}
		// Called on the UI thread, runOnUiThread runs the refresh at once.
		runOnUiThread(new Runnable() {
			public void run() {
				myListAdapter1.notifyDataSetChanged();
			}
		});

	}	

	/**
	 * Deck 2's main-list pick, the same steps as songPicked for deck 2's fields.
	 */
	public void songPicked2(View view){
		playFromPlaylist_2=false;
		playFromMain_2=true;
		new player2_async(view).execute();
		circularseek2.setMax(0);
		circularseek2.setProgress(0);
		musicSrv_2.Duration=0;
		pitchbar2.setProgress(3);
		pitchbar2.updateThumb();
		change_2=0;
		playpause_2.setVisibility(View.VISIBLE);
		selectedPlaylistItem_2.clear();
		for(int i=0;i<arlTouchList2.size();i++){

			selectedPlaylistItem_2.add(0);
		}
		runOnUiThread(new Runnable() {
			public void run() {
				myListAdapter2.notifyDataSetChanged();
			}
		});

	}
	/**
	 * The tag is the catalog index taken from playlist2_tag; the caller updates the playlist
	 * highlight.
	 */
	public void songPicked2_Playlist(View view){

		playFromPlaylist_2=true;
		playFromMain_2=false;
		new player2_async(view).execute();
		circularseek2.setMax(0);
		circularseek2.setProgress(0);
		musicSrv_2.Duration=0;
		pitchbar2.setProgress(3);
		pitchbar2.updateThumb();
		change_2=0;
		playpause_2.setVisibility(View.VISIBLE);


	}
	/**
	 * Deck 1's playlist pick; the caller updates the playlist highlight.
	 */
	public void songPicked1_Playlist(View view){

		playFromPlaylist_1=true;
		playFromMain_1=false;
		new player1_async(view).execute();
		circularseek1.setMax(0);
		circularseek1.setProgress(0);
		musicSrv.Duration=0;
		pitchbar1.setProgress(3);
		change=0;
		playpause_1.setVisibility(View.VISIBLE);


	}
	/**
	 * Removes duplicate strings and sorts the rest: {"b","a","b"} gives {"a","b"}, and an empty
	 * array gives an empty array.
	 */
	public String[] dupliString(String[] args)
	{
		List<String> list=Arrays.asList(args);
		Set<String> set=new HashSet<String>(list);
		List<String> listSort=new ArrayList<String>(set);
		Collections.sort(listSort);
		args=new String[set.size()];
		listSort.toArray(args);
		return args;
	}


	/**
	 * The tag is a catalog index. A title already in the table, matched without regard to case, is
	 * not added again: "Song" and "song" count as the same.
	 */
	public void addToPlayList1(View view){
		Log.e("", "addtoplaylist click detedted");
		boolean flag=false;
		db.open();
		Log.e("name",listStrings[(Integer) view.getTag()]+","+listStrings);
		Cursor c1=db.getAllSongs("playlist1");
		String duplicate = listStrings[(Integer) view.getTag()];
		while(c1.moveToNext()){
			String str=c1.getString(c1.getColumnIndex("name"));
			if(str.equalsIgnoreCase(duplicate)){
				flag =true;
			}
		}
		c1.close();

		if(flag==false){
			// The playlist is rebuilt after the insert, so the new row appears at once.
			db.insertSong(listStrings[(Integer) view.getTag()], "playlist1");
			recalculatePlaylist("playlist1");
		}else{
			Toast.makeText(getApplicationContext(), "The Song is Already Added to playlist", Toast.LENGTH_SHORT).show();
		}
		db.close();
	}


	/**
	 * Deck 2's add, the same checks as addToPlayList1 against the "playlist2" table.
	 */
	public void addToPlayList2(View view){
		Log.e("", "addtoplaylist click detedted");
		boolean flag=false;
		db.open();
		Log.e("name",listStrings[(Integer) view.getTag()]+","+listStrings);
		Cursor c1=db.getAllSongs("playlist2");
		String duplicate = listStrings[(Integer) view.getTag()];
		while(c1.moveToNext()){
			String str=c1.getString(c1.getColumnIndex("name"));
			if(str.equalsIgnoreCase(duplicate)){
				flag =true;
			}
		}
		c1.close();

		if(flag==false){
			db.insertSong(listStrings[(Integer) view.getTag()], "playlist2");
			recalculatePlaylist2("playlist2");
		}else{
			Toast.makeText(getApplicationContext(), "The Song is Already Added to playlist", Toast.LENGTH_SHORT).show();
		}
		db.close();
	}

	/**
	 * Rebuilds arlTouchList, playlist1_tag and myListAdapter1 from the named table. Rows whose
	 * name is not a title in listStrings are deleted by their row id.
	 */
	private void recalculatePlaylist(String playlist) {
		boolean flag;
		// Collects the table's titles that are in the catalog, in the order the cursor returns
		// them.
		ArrayList<String> slist=new ArrayList<String>();
		playlist1_tag.clear();
		db.open();
		Cursor c1=db.getAllSongs(playlist);
		if (c1.moveToFirst()) {
			do {
				flag=false;
				String str=c1.getString(c1.getColumnIndex("name"));
				for(int i=0;i<listStrings.length;i++){
				if (str.equals(listStrings[i])) {
					slist.add(str);
					// Only the first matching song counts, so name_arr holds one title per row,
					// and DbaDeletThread indexes it with row positions.
					name_arr = slist.toArray(new String[slist.size()]);
		           flag=true;
		           break;
		           }
				}
				if(!flag) {
					db.deleteSong(c1.getLong(c1.getColumnIndex("_id")), playlist);
				}
			} while (c1.moveToNext());
		}
		c1.close();
		db.close();
		// A LinkedHashSet drops repeated titles but keeps the first order: ["a","b","a"] becomes
		// ["a","b"].
		arlTouchList = slist;
		LinkedHashSet <String> hs = new LinkedHashSet<String>();
		hs.addAll(arlTouchList);
		arlTouchList.clear();
		arlTouchList.addAll(hs);
		// playlist1_tag maps each row to the first index of its title in listStrings, one tag per
		// row.
		for(int j=0;j<arlTouchList.size();j++){
			// Appends one 0 per row without clearing; the move and delete handlers clear and
			// refill the list right after this call.
			selectedPlaylistItem_1.add(0);
			for(int i=0;i<listStrings.length;i++){
				if(arlTouchList.get(j).equals(listStrings[i])){
					playlist1_tag.add(i);
					break;
				}
			}
		}	
		Log.e("", "tag list size 1"+playlist1_tag.size());
		// The new adapter holds the arlTouchList and selectedPlaylistItem_1 objects themselves, so
		// later changes to them show on notifyDataSetChanged.
		myListAdapter1 = new MyListAdapter1(Main_Activity_DJ.this,R.layout.play_list1,arlTouchList,selectedPlaylistItem_1);
		dynamicListView1.setAdapter(myListAdapter1);

	}

	/**
	 * Rebuilds deck 2's playlist from the named table the same way: unmatched rows deleted, titles
	 * deduped, and playlist2_tag, name_arr2 and myListAdapter2 replaced.
	 */
	private void recalculatePlaylist2(String playlist) {
		boolean flag;
		db.open();
		ArrayList<String> slist=new ArrayList<String>();
		playlist2_tag.clear();
		Cursor c1=db.getAllSongs(playlist);
		if (c1.moveToFirst()) {
			do {
				flag=false;
				String str=c1.getString(c1.getColumnIndex("name"));
				for(int i=0;i<listStrings.length;i++){
				if (str.equals(listStrings[i])) {
					slist.add(str);
					name_arr2 = slist.toArray(new String[slist.size()]);
		           flag=true;
		           break;
					}
				}
				if(!flag){

					db.deleteSong(c1.getLong(c1.getColumnIndex("_id")), playlist);
				}
			} while (c1.moveToNext());
		}
		c1.close();
		db.close();
		arlTouchList2=slist;
		LinkedHashSet <String> hs = new LinkedHashSet<String>();
		hs.addAll(arlTouchList2);
		arlTouchList2.clear();
		arlTouchList2.addAll(hs);
		for(int j=0;j<arlTouchList2.size();j++){
			selectedPlaylistItem_2.add(0);
			for(int i=0;i<listStrings.length;i++){
				if(arlTouchList2.get(j).equals(listStrings[i])){
					playlist2_tag.add(i);
					break;
				}
			}
		}
		Log.e("", "tag list size"+playlist2_tag.size());
		myListAdapter2 = new MyListAdapter2(Main_Activity_DJ.this,R.layout.play_list2,arlTouchList2,selectedPlaylistItem_2);
		dynamicListView2.setAdapter(myListAdapter2);

	}

	/**
	 * The view's tag is a row position into nameArr, and the row is removed from the table by its
	 * title.
	 */
	public void deletFromPlaylist(View view, String tableName,String[] nameArr,ArrayList<String> arl){
		db.open();
		String songName = nameArr[(Integer) view.getTag()];
		db.deleteSong(songName,tableName);

		db.close();
	}

	/**
	 * Fills the catalog arrays and songList from the external audio store in title order, keeping
	 * only .mp3 and .wav files; count ends as the number kept.
	 */
	public void getSongList(){

		String[] projection = {
		MediaStore.Audio.Media.TITLE,
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.ARTIST,
		MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.ALBUM_ID,
		};
		String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";		
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,projection,null,null,sortOrder );
		// The arrays are sized to the full cursor count; count is set to the number kept at the
		// end.
		count = cursor.getCount();

		int j=0;
		listStrings = new String[count];
		listImages = new Bitmap[count];
		selectedImage1=new Integer[count];
		selectedImage2=new Integer[count];
		id_Array=new Long[count];
		listAlbumArtAddress=new Long[count];
	
		if (cursor.moveToFirst()) {
		do {

			String str=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
			listStrings[j]=str;
			listAlbumArtAddress[j]=cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
			Long id =cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
			id_Array[j]=id;
			selectedImage1[j]=0;
			selectedImage2[j]=0;

			String music_uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();
			String realPath = getRealPathFromURI(Uri.parse(music_uri));

			// only keep files with a supported extension; others get overwritten by the next row
			boolean mediaOk=false;
			// The path is lowercased first, so "Track.MP3" is kept.
			for (String ext : extension) {
				if (realPath.toLowerCase().endsWith(ext)) {
					mediaOk = true;
				}
			}
			// With rows A.mp3, B.ogg and C.wav: A fills slot 0, B is written to slot 1 and
			// rejected, C overwrites slot 1, and count ends as 2.
			if(!mediaOk){
				j--;
			}else{
				// Only kept files go into songList, with the title and the media id.
				songList.add(new Song(listStrings[j], id));
			}
			j++;
		} while (cursor.moveToNext());
		}
		cursor.close();
		count= j;
	}

	private String[] extension={".mp3",".wav"};

	/**
	 * Calling loadInBackground directly runs the query on the calling thread; it returns the file
	 * path in the DATA column of the first row.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(getApplicationContext(), contentUri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String result = cursor.getString(column_index);
		cursor.close();
		return result;
	}

	/**
	 * On the UI thread it shows a dialog, picks cover margins and sets deck 1 to playing. In the
	 * background it sets the song and loads the art, and back on the UI thread it plays and spins
	 * the cover.
	 */
	@SuppressLint("NewApi")
	class player1_async extends AsyncTask<Void,Void,Void>{
		ProgressDialog d;
		Bitmap bitmap = null;
		RelativeLayout.LayoutParams universalLayoutParam;

		View v;
		public player1_async(View v)
		{
			this.v=v;

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d = new ProgressDialog(Main_Activity_DJ.this);
			d.setMessage("wait..");
			d.show();
			// SDK level and screen density together decide the cover's margins.
			int sdk =android.os.Build.VERSION.SDK_INT;
			int density = getResources().getDisplayMetrics().densityDpi;
			// For any density other than medium, high or extra high, universalLayoutParam stays
			// null and the cover keeps the layout's params.
			switch(density)
			{
			case DisplayMetrics.DENSITY_MEDIUM:

				RelativeLayout.LayoutParams buttonLayoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
				buttonLayoutParams1.setMargins(0,-25, 0, 0);
				universalLayoutParam = buttonLayoutParams1;
				break;

			// At high density, API levels above JELLY_BEAN and below KITKAT get a 30 px top
			// margin; the rest get no margin.
			case DisplayMetrics.DENSITY_HIGH:
				RelativeLayout.LayoutParams buttonLayoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,   LayoutParams.WRAP_CONTENT);

				if(sdk < android.os.Build.VERSION_CODES.KITKAT && sdk > android.os.Build.VERSION_CODES.JELLY_BEAN)
				{

					buttonLayoutParams2.setMargins(0, 30, 0, 0);
					if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
					{
						buttonLayoutParams2.setMargins(0, -10, 0, 0);
					}

				}
				else{
					buttonLayoutParams2.setMargins(0, 0, 0, 0);

				}

				universalLayoutParam = buttonLayoutParams2;
				break;
			// At extra-high density, KITKAT and later get 35 px top and 10 px right margins;
			// earlier levels get none.
			case DisplayMetrics.DENSITY_XHIGH:

				RelativeLayout.LayoutParams buttonLayoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
				if(sdk< android.os.Build.VERSION_CODES.KITKAT)
				{
					buttonLayoutParams3.setMargins(0, 0, 0, 0);
				}else
				{
					buttonLayoutParams3.setMargins(0, 35, 10, 0);  
				}

				universalLayoutParam = buttonLayoutParams3;
				break;

			}


			stopAnimation();
			playpause_1.setBackgroundResource(R.drawable.pause);
			play_pause_boolean1=false;

		}
		@Override
		protected Void doInBackground(Void... params) {
			try{

				// An exception here is ignored, and the loop and art loading below still run.
				curr_Song1=Integer.parseInt(v.getTag().toString());
				musicSrv.setSong(curr_Song1);
			}catch(Exception e)
			{

			}
			// Only the picked row gets the highlight, and only when the pick came from the main
			// list; a playlist pick clears every row. The array is written here and shown after
			// onPostExecute calls notifyDataSetChanged.
			for(int i=0;i<count;i++)
			{
				if(i==(Integer)v.getTag())
				{
					if(playFromMain_1){
						selectedImage1[i]=R.drawable.selected_song;
					}
					else{
						selectedImage1[i]=0;
					}
				}

				else
				{
					selectedImage1[i]=0;
				}
			}

			// to get the corresponding image 
			Uri u=getImageUri(listAlbumArtAddress[(Integer) v.getTag()]);
			try{
				bitmap= MediaStore.Images.Media.getBitmap(getContentResolver(), u);
			} catch(Exception e){
				e.printStackTrace();
			}


			return null;
		}

		@TargetApi(11)
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			// play the song and start rotating the cd cover
			super.onPostExecute(result);
			MusicService.playTrack();
			// The wait task shows a non-cancelable dialog for 400 ms and scrolls the main list to
			// the picked song.
			new player1_Wait_Async().execute();
			sda.notifyDataSetChanged();
			musicSrv.playSong();

			if(bitmap==null){
				bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.image);
			}
			if(universalLayoutParam!=null)
			cd1_cover.setLayoutParams(universalLayoutParam);
			// getRoundedBitmap draws into a new bitmap, so recycling the source afterwards doesn't
			// affect the cover.
			cd1_cover.setImageBitmap(getRoundedBitmap(bitmap));
			bitmap.recycle();

			cd1_cover.clearAnimation();

			// end then start restarts the spin from 0 degrees at one turn per 3000 ms; Updater
			// sets how many times it repeats.
			mobjectAnimator1.end();
			mobjectAnimator1.setInterpolator(new LinearInterpolator());    
			mobjectAnimator1.setDuration(3000);
			mobjectAnimator1.start();  //Starts the rotation.

			d.dismiss();


		}


	}

	/**
	 * Deck 2's player task; only the margins differ: a 12 px top margin at high density on levels
	 * between JELLY_BEAN and KITKAT, -12 px otherwise, and 35 px top only at extra-high density
	 * from KITKAT on.
	 */
	class player2_async extends AsyncTask<Void,Void,Void>
	{
		ProgressDialog d;
		Bitmap bitmap = null;
		RelativeLayout.LayoutParams universalLayoutParam;

		View v;
		public player2_async(View v)
		{
			this.v=v;
		}


		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			int sdk =android.os.Build.VERSION.SDK_INT;
			d = new ProgressDialog(Main_Activity_DJ.this);
			d.setMessage("wait..");
			d.show();
			int density = getResources().getDisplayMetrics().densityDpi;
			switch(density)
			{
			case DisplayMetrics.DENSITY_MEDIUM:

				RelativeLayout.LayoutParams buttonLayoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
				buttonLayoutParams1.setMargins(0,-25, 0, 0);
				universalLayoutParam = buttonLayoutParams1;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				RelativeLayout.LayoutParams buttonLayoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
				if(sdk < android.os.Build.VERSION_CODES.KITKAT && sdk > android.os.Build.VERSION_CODES.JELLY_BEAN)
				{
					buttonLayoutParams2.setMargins(0, 12, 0, 0);
					if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
					{
						buttonLayoutParams2.setMargins(0, -10, 0, 0);
					}
				}
				else{
					buttonLayoutParams2.setMargins(0, -12, 0, 0);  
				}

				universalLayoutParam = buttonLayoutParams2;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				RelativeLayout.LayoutParams buttonLayoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
				if(sdk< android.os.Build.VERSION_CODES.KITKAT) 
				{
					buttonLayoutParams3.setMargins(0, 0, 0, 0);
				}
				else
				{
					buttonLayoutParams3.setMargins(0, 35, 0, 0);
				}


				universalLayoutParam = buttonLayoutParams3;
				break;

			}
			stopAnimation2();
			playpause_2.setBackgroundResource(R.drawable.pause);
			play_pause_boolean2=false;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{

				curr_Song2=Integer.parseInt(v.getTag().toString());
				musicSrv_2.setSong(curr_Song2);
			}catch(Exception e)
			{

			}
			for(int i=0;i<count;i++)
			{
				if(i==(Integer)v.getTag())
				{
					if(playFromMain_2){
						selectedImage2[i]=R.drawable.selected_song;
					}
					else{
						selectedImage2[i]=0;
					}
				}

				else
				{
					selectedImage2[i]=0;
				}
			}

			// to get the corresponding image 
			Uri u=getImageUri(listAlbumArtAddress[(Integer) v.getTag()]);
			try{
				bitmap= MediaStore.Images.Media.getBitmap(getContentResolver(), u);
			} catch(Exception e){
				e.printStackTrace();	}


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// play the song and start rotating the cd cover
			super.onPostExecute(result);
			MusicService_2.playTrack();
			new player2_Wait_Async().execute();
			sda2.notifyDataSetChanged();
			musicSrv_2.playSong();
			if(bitmap==null){
				bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.image);
			}
			if(universalLayoutParam!=null)
			cd2_cover.setLayoutParams(universalLayoutParam);
			cd2_cover.setImageBitmap(getRoundedBitmap(bitmap));
			bitmap.recycle();
			cd2_cover.clearAnimation();

			mobjectAnimator2.end();
			mobjectAnimator2.setInterpolator(new LinearInterpolator());    
			mobjectAnimator2.setDuration(3000);
			mobjectAnimator2.start();  //Starts the rotation.
			d.dismiss();
		}


	}
	/**
	 * Holds a non-cancelable dialog for 400 ms and scrolls deck 1's main list to curr_Song1.
	 */
	class player1_Wait_Async extends AsyncTask<Void,Void,Void>{
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd =new ProgressDialog(Main_Activity_DJ.this);
			pd.setMessage("More Wait :p");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				Thread.sleep(400);
				runOnUiThread(new Runnable() {
					public void run() {
						// The scroll is posted to the UI thread because the list's views may only
						// be touched there.
						customize_list.smoothScrollToPosition(curr_Song1);
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();

		}
	}
	class player2_Wait_Async extends AsyncTask<Void,Void,Void>{

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd =new ProgressDialog(Main_Activity_DJ.this);
			pd.setMessage("More Wait :p");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				Thread.sleep(400);
				runOnUiThread(new Runnable() {
					public void run() {
						customize_list2.smoothScrollToPosition(curr_Song2);
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;

		}
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			pd.dismiss();

		}

	}

	/**
	 * Shows a dialog and then sets the two main list adapters on the UI thread once onCreate has
	 * made them.
	 */
	class onCreateAsync extends AsyncTask<Void,Void,Void>
	{
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			pd=new ProgressDialog(Main_Activity_DJ.this);

			pd.setMessage("Wait...on create");
			pd.show();
		}
		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			customize_list.setAdapter(sda);
			customize_list2.setAdapter(sda2);
			pd.dismiss();

		}
	}



	/**
	 * Appends the album id as the last path segment of the media store album-art URI.
	 */
	public Uri getImageUri(Long albm_id) {
		Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		return ContentUris.withAppendedId(sArtworkUri, albm_id);
	}

	/**
	 * Every 2 seconds it moves deck 1's ring to the head position plus the seek offset and sets
	 * how many more turns the cover makes. It resets the ring and starts a next-song thread when
	 * the track is gone or not initialized.
	 */
	private class Updater implements Runnable{

		public void run() {
			int duration=musicSrv.Duration;
			if (MusicService.track!=null && MusicService.track.getState()==AudioTrack.STATE_INITIALIZED){
				if (MusicService.adjustmentBoolean){

					int position = change + MusicService.track.getPlaybackHeadPosition();
					// A position past the duration, such as 0 while a new song's Duration isn't
					// set yet, leaves the ring where it is.
					if(position<=duration){
						circularseek1.setMax(duration);
						circularseek1.setProgress(position);
					}
					
					// Turns left at one per 3000 units, plus 2: duration 900000 at position 300000
					// gives 600000 / 3000 + 2 = 202.
					mobjectAnimator1.setRepeatCount((duration-position)/3000+2);

				}else {
					circularseek1.setMax(0);
					circularseek1.setProgress(0);	
				}


			}else{
				circularseek1.setMax(0);

				circularseek1.setProgress(0);
				musicSrv.Duration=0;
				// Set in onDestroy, so no new next-song thread starts while the app shuts down.
				if(!isOnDestroy){
				new playnextThread(curr_Song1).start();
				}
			}
			// Reposting keeps the 2-second loop going for as long as the handler's looper runs.
			updateHandler.postDelayed(this, 2000);
		}
	}
	
	/**
	 * Deck 2's ring and spin sync; both handlers post to the main looper, so this runs on the UI
	 * thread too.
	 */
	private class Updater2 implements Runnable{

		public void run() {
			int duration=musicSrv_2.Duration;
			if(MusicService_2.track_2!=null && MusicService_2.track_2.getState()==AudioTrack.STATE_INITIALIZED){
				if(MusicService_2.adjustmentBoolean_2){
					int position = change_2 + MusicService_2.track_2.getPlaybackHeadPosition();
					if(position<=duration){
						circularseek2.setMax(duration);
						circularseek2.setProgress(position);
					}
					
					mobjectAnimator2.setRepeatCount((duration-position)/3000+2);

				}else {
					circularseek2.setMax(0);
					circularseek2.setProgress(0);	
				}
			}else{
				circularseek2.setMax(0);

				circularseek2.setProgress(0);
				if(!isOnDestroy){
					new playnextThread_2(curr_Song2).start();
					}
				
			}
			updateHandler.postDelayed(this, 2000);
		}
	}



	/**
	 * Shows deck 1's playlist. A delete tap removes the row from the table and list, and a title
	 * tap plays that row's catalog song on deck 1.
	 */
	class MyListAdapter1 extends ArrayAdapter<String> {
		private final Context mContext;
		int id;
		ArrayList<String> arl;
		ArrayList<Integer> plylistSelected;

		MyListAdapter1(Context context, int resource, ArrayList<String> objects,ArrayList<Integer> plylistSelected) {
			super(objects);
			mContext = context;
			id = resource;
			arl = objects;
			this.plylistSelected=plylistSelected;
		}
		@Override
		public long getItemId(int position) {
			// The title's hashCode is the row id, which drag and drop can rely on because the
			// titles are deduped when the list is built.
			String item = getItem(position);
			return item.hashCode();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View row;
			// Rows are reused, so the tags and listeners below are set again on each bind to match
			// the current position.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(id, null);
			} else {
				row = convertView;
			}
			TextView titlename = (TextView) row.findViewById(R.id.list_row_draganddrop_textview1);
			ImageView deletimage = (ImageView) row.findViewById(R.id.deletSongfromplaylist1_icon);
			titlename.setText(arl.get(position));
			titlename.setTag(position);
			deletimage.setTag(position);
			deletimage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The UI thread waits for the delete to finish, then rebuilds the list from
					// the table and highlights the playing title again by name.
					Thread dbaDelete = new DbaDeletThread(v,"playlist1",name_arr,arlTouchList);
					dbaDelete.start();
					try {
						dbaDelete.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					recalculatePlaylist("playlist1");
					selectedPlaylistItem_1.clear();
					for(int i=0;i<arlTouchList.size();i++){
						if(dynamicListView1.getItemAtPosition(i).equals(currSongPlayList1)){
							selectedPlaylistItem_1.add(R.drawable.selected_song);
							curr_playListSong_1=i;
							Log.e("", "adedoiouioiiooi ");
						}
						else
							selectedPlaylistItem_1.add(0);
					}
					myListAdapter1.notifyDataSetChanged();


				}
			});
			titlename.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					playFromPlaylist_1=true;
					playFromMain_1=false;
					// A bare View carries the catalog index so the pick path can read it as a tag:
					// with playlist1_tag [5, 0, 12], row 2 plays catalog song 12.
					View v1=new View(getApplicationContext());
					v1.setTag(playlist1_tag.get((Integer) v.getTag()));
					curr_playListSong_1=(Integer) v.getTag();
					selectedPlaylistItem_1.clear();
					for(int i=0;i<arlTouchList.size();i++){
						selectedPlaylistItem_1.add(0);
					}
					selectedPlaylistItem_1.remove(v.getTag());
					selectedPlaylistItem_1.add((Integer) v.getTag(),R.drawable.selected_song);
					currSongPlayList1=(String) dynamicListView1.getItemAtPosition(curr_playListSong_1);
					Log.e("", "currplayingSongFromList1  "+currSongPlayList1);
					myListAdapter1.notifyDataSetChanged();
					songPicked1_Playlist(v1);

				}
			});

			// Resource 0 removes the row background, so only the playing row shows the highlight
			// drawable.
			row.setBackgroundResource(plylistSelected.get(position));
			return row;
		}
	}

	/**
	 * Deck 2's playlist adapter, the same as MyListAdapter1 but using deck 2's lists, views and
	 * "playlist2" table.
	 */
	class MyListAdapter2 extends ArrayAdapter<String> {
		private final Context mContext;
		int id;
		ArrayList<String> arl;
		ArrayList<Integer> plylistSelected;
		MyListAdapter2(Context context, int resource, ArrayList<String> objects,ArrayList<Integer> plylistSelected) {
			super(objects);
			mContext = context;
			id = resource;
			arl = objects;
			this.plylistSelected=plylistSelected;
		}
		@Override
		public long getItemId(int position) {
			String item = getItem(position);
			return item.hashCode();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View row;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(id, null);
			} else {
				row = convertView;
			}
			TextView titlename = (TextView) row.findViewById(R.id.list_row_draganddrop_textview2);
			ImageView deletimage = (ImageView) row.findViewById(R.id.deletSongfromplaylist2_icon);
			titlename.setText(arl.get(position));
			titlename.setTag(position);
			deletimage.setTag(position);

			deletimage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Thread dbaDelete = new DbaDeletThread(v,"playlist2",name_arr2,arlTouchList2);
					dbaDelete.start();
					try {
						dbaDelete.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					recalculatePlaylist2("playlist2");
					selectedPlaylistItem_2.clear();
					for(int i=0;i<arlTouchList2.size();i++){
						if(dynamicListView2.getItemAtPosition(i).equals(currSongPlayList2)){
							selectedPlaylistItem_2.add(R.drawable.selected_song);
							curr_playListSong_2=i;
							Log.e("", "adedoiouioiiooi ");
						}
						else
							selectedPlaylistItem_2.add(0);
					}
					myListAdapter2.notifyDataSetChanged();


				}
			});

			titlename.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					playFromPlaylist_2=true;
					playFromMain_2=false;
					View v2=new View(getApplicationContext());
					v2.setTag(playlist2_tag.get((Integer) v.getTag()));
					curr_playListSong_2=(Integer) v.getTag();
					selectedPlaylistItem_2.clear();
					for(int i=0;i<arlTouchList2.size();i++){

						selectedPlaylistItem_2.add(0);
					}
					selectedPlaylistItem_2.remove(v.getTag());
					selectedPlaylistItem_2.add((Integer) v.getTag(),R.drawable.selected_song);
					currSongPlayList2=(String) dynamicListView2.getItemAtPosition(curr_playListSong_2);
					Log.e("", "currplayingSongFromList2  "+currSongPlayList2);
					myListAdapter2.notifyDataSetChanged();
					songPicked2_Playlist(v2);

				}
			});

			row.setBackgroundResource(plylistSelected.get(position));
			return row;
		}
	}


	/**
	 * Pitch bars restart the rate thread with factor progress + 7. Each equalizer bar sets its
	 * level minEqLevel + progress on some bands and a fraction of it on nearby bands.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.e("", "aaaaaaaaaaaaaaaa");
		switch (seekBar.getId()) {
		case R.id.pitchbar1:
			if(MusicService.adjustmentBoolean){
				new samplesThread(progress+7).start();
			}
			break;

		case R.id.pitchbar2:
			if(MusicService_2.adjustmentBoolean_2){
				new samplesThread_2(progress+7).start();
			}
			break;

		case R.id.equilizer_Band1:
			// With minEqLevel -1500 and progress 2000 the level is 500: band 0 gets 500 and band 1
			// gets 250.
			mEqualizer.setBandLevel((short) 0, (short) (minEqLevel + progress));
			mEqualizer.setBandLevel((short) 1, (short) ((short) (minEqLevel + progress) / 2));
			break;
		case R.id.equilizer_Band2:
			mEqualizer.setBandLevel((short) 2, (short) (minEqLevel + progress));
			// Integer division truncates toward zero, so a level of -500 gives -166 on bands 1 and
			// 3.
			mEqualizer.setBandLevel((short) 1, (short) ((short) (minEqLevel + progress) / 3));
			mEqualizer.setBandLevel((short) 3, (short) ((short) (minEqLevel + progress) / 3));
			break;
		case R.id.equilizer_Band3:
			mEqualizer.setBandLevel((short) 4, (short) (minEqLevel + progress));
			mEqualizer.setBandLevel((short) 3, (short) ((short) (minEqLevel + progress) / 2));
			break;
		case R.id.equilizer_Band4:
			// Deck 1's fourth bar sets bands 0 and 3 to the full level and bands 1, 2 and 4 to a
			// third.
			mEqualizer.setBandLevel((short) 0, (short) (minEqLevel + progress));
			mEqualizer.setBandLevel((short) 1, (short) ((short) (minEqLevel + progress) / 3));
			mEqualizer.setBandLevel((short) 2, (short) ((short) (minEqLevel + progress) / 3));
			mEqualizer.setBandLevel((short) 3, (short) (minEqLevel + progress));
			mEqualizer.setBandLevel((short) 4, (short) ((short) (minEqLevel + progress) / 3));
			break;
			
			
		case R.id.equilizer_Band1_2:
			mEqualizer2.setBandLevel((short) 0, (short) (minEqLevel + progress));
			mEqualizer2.setBandLevel((short) 1, (short) ((short) (minEqLevel + progress) / 2));
			break;
		case R.id.equilizer_Band2_2:
			mEqualizer2.setBandLevel((short) 2, (short) (minEqLevel + progress));
			mEqualizer2.setBandLevel((short) 1, (short) ((short) (minEqLevel + progress) / 3));
			mEqualizer2.setBandLevel((short) 3, (short) ((short) (minEqLevel + progress) / 3));
			break;
		case R.id.equilizer_Band3_2:
			mEqualizer2.setBandLevel((short) 4, (short) (minEqLevel + progress));
			mEqualizer2.setBandLevel((short) 3, (short) ((short) (minEqLevel + progress) / 2));
			break;
		case R.id.equilizer_Band4_2:
			// Deck 2's fourth bar sets all five bands to the same level.
			mEqualizer2.setBandLevel((short) 0, (short) (minEqLevel + progress));
			mEqualizer2.setBandLevel((short) 1, (short) (minEqLevel + progress));
			mEqualizer2.setBandLevel((short) 2, (short) (minEqLevel + progress));
			mEqualizer2.setBandLevel((short) 3, (short) (minEqLevel + progress));
			mEqualizer2.setBandLevel((short) 4, (short) (minEqLevel + progress));
			break;
		default:
			break;
		}
	}

	/**
	 * The constructor runs on the thread that creates it and pauses deck 1; run sets the playback
	 * rate and plays again.
	 */
	class samplesThread extends Thread{
		int sampleRate;
		public samplesThread(int sample) {
			sampleRate=sample;
			if(MusicService.track.getState()==AudioTrack.STATE_INITIALIZED){
				MusicService.pauseTrack();
			}
		}

		@Override
		public void run() {
			super.run();
			if(MusicService.track.getState()==AudioTrack.STATE_INITIALIZED){
				if(MusicService.track.getState()==AudioTrack.STATE_INITIALIZED){
					// The rate is the factor in tenths times 44100: factor 10 gives 44100 and
					// factor 15 gives 66150.
					MusicService.track.setPlaybackRate((int) ((sampleRate/10.0f)*44100));
				}
				Log.e("", "sample rate\t     "+sampleRate);
				Log.e("", "sampleRate/10\t    "+(sampleRate/10.0f));
				if(MusicService.track.getState()==AudioTrack.STATE_INITIALIZED){
					MusicService.playTrack();
				}
			}


		}

	}
	/**
	 * Deck 2's rate change, the same steps on track_2.
	 */
	class samplesThread_2 extends Thread{
		int sampleRate;
		public samplesThread_2(int sample) {
			sampleRate=sample;
			if(MusicService_2.track_2.getState()==AudioTrack.STATE_INITIALIZED){
				MusicService_2.pauseTrack();
			}
		}

		@Override
		public void run() {
			super.run();
			if(MusicService_2.track_2.getState()==AudioTrack.STATE_INITIALIZED){
				if(MusicService_2.track_2.getState()==AudioTrack.STATE_INITIALIZED){
					MusicService_2.track_2.setPlaybackRate((int) ((sampleRate/10.0f)*44100));
				}
				Log.e("", "sample rate\t     "+sampleRate);
				Log.e("", "sampleRate/10\t    "+(sampleRate/10.0f));
				if(MusicService_2.track_2.getState()==AudioTrack.STATE_INITIALIZED){
					MusicService_2.playTrack();
				}
			}


		}

	}
	/**
	 * Started on each Updater tick while deck 1 has no initialized track. It waits a second,
	 * checks again, and then plays the next main-list or playlist song through the UI thread.
	 */
	class playnextThread extends Thread{
		int currentSong;
		public playnextThread(int currsong) {
			currentSong=currsong;
			Log.e("", "next play Thread call");
		}

		@Override
		public void run() {
			super.run();
			// Looper.prepare gives this thread a Looper. The song is picked on the UI thread,
			// which owns the views that songPicked changes.
			Looper.prepare();
			if(MusicService.track!=null && MusicService.track.getState()==AudioTrack.STATE_UNINITIALIZED){
				try {
					Thread.sleep(1000);
					Log.e("", "next play 1 calling");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(MusicService.track.getState()==AudioTrack.STATE_UNINITIALIZED){
					Log.e("", "next song ready to play");
					if(playFromMain_1){
						// From the main list the deck advances unless it is already on the last
						// title, so the last title repeats.
						if((currentSong+1)<count)
						currentSong++;
						final View v = new View(getApplicationContext());
						v.setTag(currentSong);
						runOnUiThread(new Runnable() {
							public void run() {
								songPicked(v);
							}
						});
					}
					if(playFromPlaylist_1){

						if(arlTouchList.size()>0){
							// The playlist advances unless it is already on the last row, so the
							// last entry repeats: with 3 rows, index 2 stays 2. An index past the
							// end, left by deleting the playing last row, goes to the last row. An
							// empty playlist does not advance.
							if((curr_playListSong_1+1)<arlTouchList.size())
							curr_playListSong_1++;
							else curr_playListSong_1=arlTouchList.size()-1;
							Log.e("", "curr_playListSong_1  "+curr_playListSong_1);
						}else return;
						
						// Turns the playlist row into its catalog index, the tag
						// songPicked1_Playlist reads.
						currentSong=playlist1_tag.get(curr_playListSong_1);

						selectedPlaylistItem_1.clear();
						for(int i=0;i<arlTouchList.size();i++){

							selectedPlaylistItem_1.add(0);
						}
						// The int index picks remove(int), so the row's 0 is replaced by the
						// highlight: with 3 rows and index 1 the list becomes [0, selected, 0].
						selectedPlaylistItem_1.remove(curr_playListSong_1);
						selectedPlaylistItem_1.add(curr_playListSong_1,R.drawable.selected_song);
						final View v = new View(getApplicationContext());
						v.setTag(currentSong);
						runOnUiThread(new Runnable() {
							public void run() {
								songPicked1_Playlist(v);
							}
						});
						currSongPlayList1=(String) dynamicListView1.getItemAtPosition(curr_playListSong_1);
						runOnUiThread(new Runnable() {
							public void run() {
								myListAdapter1.notifyDataSetChanged();
								}
							});
					}
				}
			}
		}
		
	}

	/**
	 * Deck 2's next-song thread, the same steps with deck 2's lists, flags and pick methods.
	 */
	class playnextThread_2 extends Thread{
		int currentSong_2;
		public playnextThread_2(int currsong) {
			currentSong_2=currsong;
			Log.e("", "next play Thread 2 call");
		}

		@Override
		public void run() {
			super.run();
			Looper.prepare();
			if(MusicService_2.track_2!=null && MusicService_2.track_2.getState()==AudioTrack.STATE_UNINITIALIZED){
				try {
					Thread.sleep(1000);
					Log.e("", "next play 2 calling");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(MusicService_2.track_2.getState()==AudioTrack.STATE_UNINITIALIZED){
					Log.e("", "next song ready to play");
					// From the main list the deck advances unless it is already on the last title,
					// so the last title repeats.
					if(playFromMain_2){
						if((currentSong_2+1)<count)
						currentSong_2++;
						final View v = new View(getApplicationContext());
						v.setTag(currentSong_2);
						runOnUiThread(new Runnable() {
							public void run() {
								songPicked2(v);
							}
						});
					}
					if(playFromPlaylist_2){
						// The playlist advances unless it is already on the last row, so the last
						// entry repeats. An index past the end, left by deleting the playing last
						// row, goes to the last row. An empty playlist does not advance.
						if(arlTouchList2.size()>0){
							if((curr_playListSong_2+1)<arlTouchList2.size())
							curr_playListSong_2++;
							else curr_playListSong_2=arlTouchList2.size()-1;
							Log.e("", "curr_playListSong_2  "+curr_playListSong_2);
						}else return;
						
						currentSong_2=playlist2_tag.get(curr_playListSong_2);

						selectedPlaylistItem_2.clear();
						for(int i=0;i<arlTouchList2.size();i++){

							selectedPlaylistItem_2.add(0);
						}
						selectedPlaylistItem_2.remove(curr_playListSong_2);
						selectedPlaylistItem_2.add(curr_playListSong_2,R.drawable.selected_song);
						final View v = new View(getApplicationContext());
						v.setTag(currentSong_2);
						runOnUiThread(new Runnable() {
							public void run() {
								songPicked2_Playlist(v);
							}
						});
						currSongPlayList2=(String) dynamicListView2.getItemAtPosition(curr_playListSong_2);
						runOnUiThread(new Runnable() {
							public void run() {
								myListAdapter2.notifyDataSetChanged();
								}
							});
					}
				}
			}
		}
		
	}

	/**
	 * The constructor opens the database on the creating thread; run then goes through the list
	 * from top to bottom, deleting each title and inserting it again, so the titles are
	 * re-inserted in on-screen order.
	 */
	class DBAChangeThread extends Thread{
		String tableName;
		DynamicListView dListView;
		public DBAChangeThread(String tableName,DynamicListView dListView) {
			this.tableName=tableName;
			this.dListView=dListView;
			db.open();
		}

		@Override
		public void run() {
			super.run();
			for(int i=0;i<dListView .getCount();i++){
				String songName=(String) dListView.getItemAtPosition(i);
				db.deleteSong(songName,tableName);
				db.insertSong(dListView.getItemAtPosition(i).toString(), tableName);
			}

			db.close();

		}
	}

	/**
	 * Deletes the tapped row's title from the table and then removes that entry from the shown
	 * list.
	 */
	class DbaDeletThread extends Thread{
		View view;
		String tableName;
		String[] nameArr;
		ArrayList<String> arl;
		public DbaDeletThread(View view, String tableName,String[] nameArr,ArrayList<String> arl) {
			this.view=view;
			this.tableName=tableName;
			this.nameArr=nameArr;
			this.arl=arl;
		}
		@Override
		public void run() {
			super.run();
			deletFromPlaylist(view, tableName,nameArr,arl);

			// A one-entry list loses index 0; otherwise the entry at the tag position goes.
			// intValue picks remove(int), as passing the Integer would call remove(Object).
			if(nameArr.length==1){
				arl.remove(0);
			}
			else{
				arl.remove(((Integer) view.getTag()).intValue());
			}


		}
	}

	/**
	 * Empty, but required by OnSeekBarChangeListener, which the activity implements.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	/**
	 * Checks the running services for one with this class's name; MAX_VALUE puts no limit on how
	 * many are listed.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Sets isOnDestroy first so no Updater tick starts a next-song thread. It then stops both
	 * tracks, frees the native libraries, unbinds, stops call listening, clears the notification
	 * and ends the process; the catch runs the same ending if any step throws.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		isOnDestroy=true;
		// Each track is paused and stopped only if it is still in STATE_INITIALIZED.
		if(MusicService.track.getState()==AudioTrack.STATE_INITIALIZED){
			MusicService.pauseTrack();
			MusicService.track.stop();
		}
		if(MusicService_2.track_2.getState()==AudioTrack.STATE_INITIALIZED){
			MusicService_2.pauseTrack();
			MusicService_2.track_2.stop();
		}
		try{
			NativeWrapper.cleanupLib();
			NativeWrapper2.cleanupLib();
			unbindService(musicConnection);
			unbindService(musicConnection2);
			TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

			if(mgr != null) {
				mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}

			notificationManager.cancelAll();
			finishAffinity();
			android.os.Process.killProcess(android.os.Process.myPid());
			super.onDestroy();
			Log.e("", "on destroy");
			
			System.exit(0);
		}catch(Exception e){
			notificationManager.cancelAll();
			finishAffinity();
			android.os.Process.killProcess(android.os.Process.myPid());
			super.onDestroy();
			Log.e("", "on destroy chat");
			
			System.exit(0);  
		}


	}




}
