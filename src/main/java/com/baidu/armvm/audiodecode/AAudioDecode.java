/*
 * Wraps an Android MediaCodec audio decoder: configure builds and configures the codec from an
 * AudioFormat, start launches a delivery thread, callers push encoded samples through
 * feedAudioData, and the thread keeps pulling decoded output into the callback. The calls need the
 * order configure, start, feeding, release. The codec is shared by the feeding caller and the
 * delivery thread, and release stops the thread before stopping and releasing the codec.
 */
package com.baidu.armvm.audiodecode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 音频队列解码
 */
public abstract class AAudioDecode {
	private static final String TAG = "AAudioDecode";
	private static final int DEQUEUE_INPUT_TIMEOUT_US = 500000;
	private static final int DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 100000;
	private static final int THREAD_JOIN_TIMEOUT = 2000;
	
	/**音频播放线程*/
	private AudioPlayThread audioPlayThread;
	/**媒体解码*/
	protected MediaCodec mediaCodec;
	/**回调*/
	protected IAudioDecodeCallBack audioDecodeCallBack;
	
	/**
	 * 配置解码
	 */
	public void configure(AudioFormat audioFormat) {
		if (audioFormat != null) {
			// If createDecode fails, mediaCodec keeps its previous value; configure runs only when
			// codec and format are both non-null, and a failure is logged, not thrown.
			createDecode(audioFormat.getMimeType());
			try {
				MediaFormat mediaFormat = createMediaFormat(audioFormat);
				if (mediaCodec != null && mediaFormat != null) {
					mediaCodec.configure(mediaFormat, null, null, 0);
				}
			} catch (Exception e) {
				Log.e(TAG, "MediaCodec configure failed",e);
			}
		}
	}
	
	/**
	 * 创建媒体格式
	 */
	public MediaFormat createMediaFormat(AudioFormat audioFormat) {
		MediaFormat mediaFormat = null;
		if (audioFormat != null) {
			try {
				mediaFormat = MediaFormat.createAudioFormat(audioFormat.getMimeType(),
						audioFormat.getSampleRate(), audioFormat.getChannelCount());
				mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, audioFormat.getIsAdts());
				mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, audioFormat.getAacProfile());
				// A null csds list throws here, which is caught below, so the format comes back
				// with rate, channels, ADTS flag and profile set but no codec-specific data.
				setCsdBuffers(mediaFormat, audioFormat.getCsds());
			} catch (Exception e) {
				Log.e(TAG, "MediaCodec createMediaFormat failed",e);
			}
		}
		return mediaFormat;
	}
	
	/**
	 * 创建解码
	 */
	public void createDecode(String mime) {
		if (!TextUtils.isEmpty(mime)) {
			try {
				mediaCodec = MediaCodec.createDecoderByType(mime);
			} catch (Exception e) {
				Log.e(TAG, "MediaCodec createDecode failed",e);
			}
		}
	}
	
	/**
	 * 解码
	 */
	public boolean feedAudioData (byte[] sampleBytes, long presentationTimeUs) {
		boolean isSuccess = false;
		int inputIndex;
		// No codec was created, or release() dropped it.
		if (mediaCodec == null) return isSuccess;
		try {
			// Waits up to 500 ms for a free input buffer; a negative index means none came free,
			// so the sample is dropped and false returned.
			inputIndex = mediaCodec.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT_US);
		} catch (IllegalStateException e) {
			Log.e(TAG, "dequeueInputBuffer failed", e);
			return isSuccess;
		}
		if (inputIndex < 0) {
			Log.e(TAG, "decode() - no HW buffers available; decoder falling behind");
			return isSuccess;
		}
		ByteBuffer buffer;
		try {
			buffer = mediaCodec.getInputBuffer(inputIndex);
		} catch (IllegalStateException e) {
			Log.e(TAG, "getInputBuffers failed", e);
			return isSuccess;
		}
		// A sample is never split: 1024 bytes fit an 8192-byte buffer, but a sample larger than
		// the capacity is rejected.
		if (buffer.capacity() < sampleBytes.length) {
			Log.e(TAG, "decode() - HW buffer too small");
			return isSuccess;
		}
		// clear resets position and limit, and flip marks the written bytes as readable, e.g.
		// position 0 and limit 1024.
		buffer.clear();
		buffer.put(sampleBytes);
		buffer.flip();
		try {
			mediaCodec.queueInputBuffer(inputIndex, 0, sampleBytes.length, presentationTimeUs, 0);
			isSuccess = true;
		} catch (IllegalStateException e) {
			Log.e(TAG, "queueInputBuffer failed", e);
		}
		return isSuccess;
	}
	
	/**
	 * 交付解码帧
	 */
	public void deliverDecodedFrame() {
		int outputIndex;
		try {
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			outputIndex = mediaCodec.dequeueOutputBuffer(info, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);
			// A format change carries no data and is skipped; other negative codes, such as a
			// timeout, are only logged.
			if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				return;
			} else if (outputIndex < 0) {
				Log.v(TAG, "dequeueOutputBuffer returned " + outputIndex);
			} else {
				if (audioDecodeCallBack != null) {
					ByteBuffer data = mediaCodec.getOutputBuffer(outputIndex); // API >= 21
					// Narrows the buffer to the valid decoded bytes: offset 0 and size 4096 give
					// position 0 and limit 4096.
					data.position(info.offset);
					data.limit(info.offset + info.size);
					audioDecodeCallBack.onOutBuffer(data);
				}
				// The output buffer is returned whether or not a callback is set, so the codec is
				// not left without output buffers.
				mediaCodec.releaseOutputBuffer(outputIndex, true /* render */);
			}
		} catch (Exception e) {
			Log.e(TAG, "deliverDecodedFrame failed",e);
		}
	}	
	/**
	 * 开始
	 */
	public void start() {
		if (mediaCodec != null) {
			try {
				mediaCodec.start();
			} catch (Exception e) {
				Log.e(TAG, "MediaCodec start failed",e);
				// A codec that did not start gets no delivery thread.
				return;
			}
			audioPlayThread = new AudioPlayThread("audioPlayThread");
			audioPlayThread.start();
		}
	}
	
	/**
	 * 释放
	 */
	public void release() {
		// The delivery thread is stopped first so it no longer polls the codec during stop and
		// release; each step catches its own error, so a failed stop still reaches release.
		if (audioPlayThread != null) {
			audioPlayThread.joinThread();
			audioPlayThread = null;
		}
		if (mediaCodec != null) {
			try {
				mediaCodec.stop();
			} catch (Exception e) {
				Log.e(TAG, "Media decoder stop failed",e);
			}
			try {
				mediaCodec.release();
			} catch (Exception e) {
				Log.e(TAG, "Media decoder release failed",e);
			}
			mediaCodec = null;
		}
		audioDecodeCallBack = null;
	}
	
	/**
	 * 设置回调
	 */
	public void setAudioDecodeCallBack(IAudioDecodeCallBack audioDecodeCallBack) {
		this.audioDecodeCallBack = audioDecodeCallBack;
	}
	
	/**
	 * 设置CSD Buffer
	 */
	private static void setCsdBuffers(MediaFormat format, List<byte[]> csds) {
		// Keys follow the list index, so [a, null, c] sets csd-0 and csd-2.
		for (int i = 0; i < csds.size(); ++i) {
			if (csds.get(i) != null) {
				format.setByteBuffer("csd-" + i, ByteBuffer.wrap(csds.get(i)));
			}
		}
	}
	
	class AudioPlayThread extends Thread {
		private boolean isAudioThreadRun = true;
		private ThreadJoiner mThreadJoiner = new ThreadJoiner(THREAD_JOIN_TIMEOUT);
		
		public AudioPlayThread(String name) {
			super(name);
		}
		
		public void run() {
			isAudioThreadRun = true;
			while (isAudioThreadRun && !Thread.interrupted()) {
				try {
					deliverDecodedFrame();
				} catch (Exception e) {
					Log.e(TAG, "deliverDecodedFrame failed",e);
				}
			}
		}
		
		public void stopTread() {
			isAudioThreadRun = false;
			interrupt();
		}
		
		/**
		 * Clears the run flag and interrupts, then hands this thread to mThreadJoiner, built with
		 * the 2000 ms THREAD_JOIN_TIMEOUT.
		 */
		public void joinThread() {
			stopTread();
			mThreadJoiner.start(this);
		}
		
	}
	
}
