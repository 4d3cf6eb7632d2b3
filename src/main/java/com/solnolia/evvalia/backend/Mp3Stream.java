package com.solnolia.evvalia.backend;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * One deck's MP3 decoder, in mpg123's terms: open a file, read it as 16-bit interleaved stereo
 * PCM chunk by chunk, seek to a sample, close. JLayer decodes the frames. Every call holds the
 * lock, so a seek from another thread never meets a half-read chunk.
 */
class Mp3Stream {
	static final int MPG123_OK = 0;
	static final int MPG123_ERR = -1;
	static final int MPG123_NEW_FORMAT = -11;
	static final int MPG123_DONE = -12;
	/** Frames a decoder needs behind a seek before its output is whole again. */
	private static final int PRIMING_FRAMES = 6;

	private final MonitorObject lock = new MonitorObject();
	private String path;
	private Bitstream bitstream;
	private Decoder decoder;
	private short[] pcm = new short[0];
	private int pcmPos, pcmLen;
	private int rate, channels;
	private String error = "";

	int open(String path) {
		synchronized (lock) {
			close();
			this.path = path;
			rate = channels = 0;
			try {
				reopen();
				return MPG123_OK;
			} catch (IOException e) {
				return fail(e);
			}
		}
	}

	/**
	 * Fills buffer with up to bytes of PCM, zeroing what the file can't fill. Returns
	 * MPG123_DONE once nothing is left, MPG123_NEW_FORMAT for a chunk in which the sample rate
	 * or the channels changed.
	 */
	int read(int bytes, short[] buffer) {
		synchronized (lock) {
			if (bitstream == null) {
				error = "no file open";
				return MPG123_ERR;
			}
			int want = Math.min(bytes / 2, buffer.length), got = 0;
			boolean newFormat = false;
			try {
				while (got < want) {
					if (pcmPos == pcmLen) {
						Header header = bitstream.readFrame();
						if (header == null) {
							break;
						}
						newFormat |= decode(header);
						continue;
					}
					int n = Math.min(want - got, pcmLen - pcmPos);
					System.arraycopy(pcm, pcmPos, buffer, got, n);
					pcmPos += n;
					got += n;
				}
			} catch (JavaLayerException e) {
				return fail(e);
			}
			Arrays.fill(buffer, got, want, (short) 0);
			if (got == 0) {
				return MPG123_DONE;
			}
			return newFormat ? MPG123_NEW_FORMAT : MPG123_OK;
		}
	}

	/**
	 * Starts the next read at sample, counted per channel from the start. The frames just before
	 * it are decoded and dropped, so that the decoder holds the data they lend to the next ones.
	 */
	void seek(int sample) {
		synchronized (lock) {
			if (path == null) {
				return;
			}
			try {
				reopen();
				long position = 0;
				Header header;
				while ((header = bitstream.readFrame()) != null) {
					int frames = samplesPerFrame(header);
					if (position + frames > sample) {
						decode(header);
						pcmPos = (int) Math.min(pcmLen, 2 * (sample - position));
						return;
					}
					if (position + (PRIMING_FRAMES + 1) * frames > sample) {
						decode(header);
					} else {
						bitstream.closeFrame();
					}
					position += frames;
				}
				pcmPos = pcmLen;
			} catch (IOException | JavaLayerException e) {
				fail(e);
			}
		}
	}

	void close() {
		synchronized (lock) {
			if (bitstream != null) {
				try {
					bitstream.close();
				} catch (JavaLayerException e) {
					fail(e);
				}
			}
			bitstream = null;
			pcmPos = pcmLen = 0;
		}
	}

	String error() {
		return error;
	}

	private void reopen() throws IOException {
		close();
		bitstream = new Bitstream(new BufferedInputStream(new FileInputStream(path)));
		decoder = new Decoder();
	}

	/** Decodes one frame into pcm, as stereo; true if its format differs from the last one. */
	private boolean decode(Header header) throws JavaLayerException {
		try {
			SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, bitstream);
			short[] samples = out.getBuffer();
			int length = out.getBufferLength();
			boolean changed = out.getSampleFrequency() != rate || out.getChannelCount() != channels;
			rate = out.getSampleFrequency();
			channels = out.getChannelCount();
			pcmLen = channels == 1 ? length * 2 : length;
			if (pcm.length < pcmLen) {
				pcm = new short[pcmLen];
			}
			for (int i = 0; i < length; i++) {
				if (channels == 1) {
					pcm[2 * i] = pcm[2 * i + 1] = samples[i];
				} else {
					pcm[i] = samples[i];
				}
			}
			pcmPos = 0;
			return changed;
		} finally {
			bitstream.closeFrame();
		}
	}

	private static int samplesPerFrame(Header header) {
		if (header.layer() == 1) {
			return 384;
		}
		return header.layer() == 3 && header.version() != Header.MPEG1 ? 576 : 1152;
	}

	private int fail(Exception e) {
		error = e.toString();
		return MPG123_ERR;
	}
}
