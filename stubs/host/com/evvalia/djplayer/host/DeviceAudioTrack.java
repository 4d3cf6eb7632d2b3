/*
 * Device stand-in for AudioTrack, which Robolectric keeps silent: its 16-bit writes are dropped and
 * its playback head never moves. Here a write while the track plays takes as long as its frames
 * last at the playback rate and moves the head by them; a write while it is paused or stopped
 * moves nothing. As on a device, a flush of a paused or stopped track sets its head back to 0.
 * The volume and the playback rate that the app sets read back.
 */
package com.evvalia.djplayer.host;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class DeviceAudioTrack extends ShadowAudioTrack {
	@RealObject
	private AudioTrack realTrack;
	private volatile int head;
	private volatile int rate;
	private volatile float leftVolume = 1;
	private volatile float rightVolume = 1;

	@Implementation
	protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts,
			int format, boolean isBlocking) {
		if (realTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			int frames = sizeInShorts / realTrack.getChannelCount();
			try {
				Thread.sleep(frames * 1000L / native_get_playback_rate());
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			head += frames;
		}
		return sizeInShorts;
	}

	@Implementation
	@Override
	protected void flush() {
		if (realTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			head = 0;
		}
		super.flush();
	}

	@Implementation
	@Override
	protected int getPlaybackHeadPosition() {
		return head;
	}

	@Implementation
	protected int native_set_playback_rate(int sampleRateInHz) {
		rate = sampleRateInHz;
		return AudioTrack.SUCCESS;
	}

	@Implementation
	protected int native_get_playback_rate() {
		return rate > 0 ? rate : realTrack.getSampleRate();
	}

	@Implementation
	protected void native_setVolume(float left, float right) {
		leftVolume = left;
		rightVolume = right;
	}

	public float getLeftVolume() {
		return leftVolume;
	}

	public float getRightVolume() {
		return rightVolume;
	}
}
