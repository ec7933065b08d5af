// Stand-in for com.genius.aduio.AudioParam: the PCM format handed to AudioPlayer.
package com.genius.aduio;

public class AudioParam {
	public int mFrequency; // 采样率
	public int mChannel; // 通道数
	public int mSampBit; // 每个样本的字节数
}
