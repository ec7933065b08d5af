// Stand-in for com.genius.aduio.AudioPlayer: plays PCM bytes through AudioTrack on its own thread and tells
// its Handler each state change as what=16, obj=state (0 uninit, 1 prepared, 2 playing, 3 paused).
package com.genius.aduio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

public class AudioPlayer {

	private static final int STATE_MSG_ID = 16;
	private static final int MPS_UNINIT = 0;
	private static final int MPS_PREPARE = 1;
	private static final int MPS_PLAYING = 2;
	private static final int MPS_PAUSE = 3;

	private Handler handler;
	private AudioParam param;
	private byte[] data;
	private AudioTrack track;
	private int state = MPS_UNINIT;
	private int position;
	private int run;

	public AudioPlayer(Handler handler) {
		this.handler = handler;
	}

	public void setAudioParam(AudioParam param) {
		this.param = param;
	}

	public void setDataSource(byte[] data) {
		this.data = data;
	}

	public synchronized boolean prepare() {
		if (data == null || param == null) {
			return false;
		}
		int channel = param.mChannel == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
		int format = param.mSampBit == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		int size = AudioTrack.getMinBufferSize(param.mFrequency, channel, format);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, param.mFrequency, channel, format, size * 2,
				AudioTrack.MODE_STREAM);
		position = 0;
		setState(MPS_PREPARE);
		return true;
	}

	public synchronized boolean play() {
		if (state == MPS_PAUSE) {
			track.play();
			setState(MPS_PLAYING);
			notifyAll();
			return true;
		}
		if (state != MPS_PREPARE) {
			return false;
		}
		track.flush();
		track.play();
		setState(MPS_PLAYING);
		final int myRun = ++run;
		new Thread(new Runnable() {
			public void run() {
				write(myRun);
			}
		}).start();
		return true;
	}

	public synchronized boolean pause() {
		if (state != MPS_PLAYING) {
			return false;
		}
		track.pause();
		setState(MPS_PAUSE);
		return true;
	}

	public synchronized boolean stop() {
		if (state != MPS_PLAYING && state != MPS_PAUSE) {
			return false;
		}
		run++;
		track.pause();
		track.flush();
		position = 0;
		setState(MPS_PREPARE);
		notifyAll();
		return true;
	}

	private void write(int myRun) {
		while (true) {
			int from;
			int count;
			synchronized (this) {
				while (state == MPS_PAUSE && myRun == run) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (myRun != run) {
					return;
				}
				if (position >= data.length) {
					track.stop();
					position = 0;
					setState(MPS_PREPARE);
					return;
				}
				from = position;
				count = Math.min(4096, data.length - position);
			}
			int written = track.write(data, from, count);
			synchronized (this) {
				if (myRun != run) {
					return;
				}
				if (written <= 0) {
					position = data.length;
				} else {
					position += written;
				}
			}
		}
	}

	private void setState(int state) {
		this.state = state;
		handler.obtainMessage(STATE_MSG_ID, Integer.valueOf(state)).sendToTarget();
	}
}
