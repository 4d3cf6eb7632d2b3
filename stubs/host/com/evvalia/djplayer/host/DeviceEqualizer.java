/*
 * Device stand-in for the Equalizer effect: Robolectric's answers a band-level range of 0..0,
 * which leaves the equalizer bars nothing to move; this one answers a device's -1500..1500 mB.
 * Band levels are kept as Robolectric keeps them; a band never set answers 0 mB (flat), as a
 * device's does, where Robolectric's throws.
 */
package com.evvalia.djplayer.host;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.util.Optional;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
	private static final short MIN_LEVEL = -1500;
	private static final short MAX_LEVEL = 1500;

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE)))) {
			return Optional.of(ByteBuffer.allocate(4).put(AudioEffect.shortToByteArray(MIN_LEVEL))
					.put(AudioEffect.shortToByteArray(MAX_LEVEL)).flip());
		}
		if (parameter.remaining() == 8 && parameter.getInt(parameter.position()) == ByteBuffer
				.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_BAND_LEVEL)).getInt()) {
			return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
		}
		return super.getDefaultParameter(parameter);
	}
}
