/*
 * Plays a remote stream over WebRTC: it loads the native WebRTC library once per process, then per
 * session builds a WebRtcClient that answers the remote SDP, applies remote ICE candidates and
 * renders into the supplied SurfaceViewRenderer. Remote SDP and candidates can arrive before the
 * client exists, so they are cached and replayed when the client is created; all client access is
 * funnelled onto the main thread. Statistics callbacks are handed to a private HandlerThread,
 * where they are parsed into a PerformanceBean and reported as play info. Disconnect, reconnect
 * and stop tear the client down synchronously on the main thread before any further work.
 */
package com.nortetec.play.webrtc;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.baidu.armvm.log.SWLog;
import com.baidu.armvm.mciwebrtc.IceCandidate;
import com.baidu.armvm.mciwebrtc.VideoDecoder;
import com.baidu.armvm.mciwebrtc.VideoDecoderWrapper;
import com.baidu.armvm.mciwebrtc.WebrtcCoreCallback;
import com.baidu.armvm.tracking.TrackingUtils;
import com.baidu.armvm.videorender.webrtc.PlayInfo;
import com.baidu.armvm.videorender.webrtc.drawer.SurfaceViewRenderer;
import com.baidu.armvm.videorender.webrtc.widget.IView;
import com.baidu.armvm.videorender.webrtc.widget.WebRtcViewRender;
import com.nortetec.base.PlayInitListener;
import com.nortetec.base.SWDataSourceListener;
import com.nortetec.base.bean.SelectPlayInfo;
import com.nortetec.base.so.HandlerNetworkRequest;
import com.nortetec.base.uplog.AesUtils;
import com.nortetec.base.uplog.LogBean;
import com.nortetec.base.uplog.StatisticsHelper;
import com.nortetec.base.uplog.UploadUtils;
import com.nortetec.base.util.CommonUtils;
import com.nortetec.base.util.ControlLineUtil;
import com.nortetec.play.SWDataSource;
import com.nortetec.play.Util;
import com.nortetec.play.webrtc.bean.PerformanceBean;
import com.nortetec.play.webrtc.client.IWebRtc;
import com.nortetec.play.webrtc.client.WebRtcClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SWDataSourceWebrtc extends SWDataSource implements IWebRtc, IView {
	private static final String TAG = "SWDataSourceWebrtc";
	/**
	 * Matches a dotted IPv4 address (each octet 0-255) followed by whitespace and a port number,
	 * i.e. the "ip port" pair inside an ICE candidate line.
	 */
	private static final String IPADDRESS_PATTERN =
			"(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}"
					+ "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\s+\\d+";

	/**
	 * Created and destroyed only on the main thread; null between teardown and the next creation.
	 */
	WebRtcClient mWebRtcClient = null;
	protected SurfaceViewRenderer mSurfaceViewRenderer;
	/**
	 * Process-wide flag; once set, loadSo reports success immediately and loads nothing.
	 */
	private static boolean sIsInitiated;
	/**
	 * When true, loadSo loads the library bundled with the app instead of checking and downloading
	 * it through HandlerNetworkRequest.
	 */
	private static Boolean sUseLocalSo = false;

	/**
	 * Message codes for WebrtcEventHandler, one per statistics callback type handled off the main
	 * thread.
	 */
	private static final int HANDLE_RTC_STATS = 101;
	private static final int HANDLE_VIDEO_RECEIVE_INFO = 102;
	private static final int HANDLE_CRWI_INFO = 103;
	/**
	 * Accumulates one reporting interval; handlerWebrtcStatus reads it out as a string and resets
	 * it on each video stats sample.
	 */
	private PerformanceBean mPerformanceBean = new PerformanceBean();

	/**
	 * Carried as arg1 of the create message; incremented on every recreate so each creation
	 * attempt can be told apart in logs.
	 */
	int createWebrtcClientNum = 1; // 执行createWebrtcClient次数。避免多次调用
	/**
	 * Holds at most one remote candidate received while no client exists; a newer one replaces it.
	 */
	private String candidate = null; // ice缓存
	private String sdp = null; // sdp缓存

	/**
	 * Set by audioPauseOrResume and reapplied to each new client and on resume.
	 */
	boolean isAudioPause = false;

	private static final int ICE_RECONNECT_MAX_NUM = 3; // ice断开之后重新连接的最大次数
	private int iceReconnectNum = 0; // ice断开之后重新连接次数
	private boolean isIceConnected = false; // ice是否连接上

	/**
	 * Volatile because it is written on the render callback and read on the statistics thread.
	 */
	private volatile boolean isFirstVideoFrame; // webrtc是否收到第一帧解码流
	/**
	 * Starts at 10 so the first no-video stats sample is logged at once; afterwards every third
	 * sample is logged.
	 */
	private int saveLogNum = 10;
	private int savePerformanceLogNum = 1;

	/**
	 * Main-thread handler used by runOnMainThread and runOnMainThreadAndWait.
	 */
	private final Handler mWebrtcMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Wall-clock time of the last decoded frame; -1 means the next frame starts a new measurement
	 * and no gap is recorded.
	 */
	long lastReceiveFrameTime = 0L;
	/**
	 * Last format reported to videoDecodeTypeNotify, so the listener hears only changes.
	 */
	private String lastMediaFormat = "";

	public SWDataSourceWebrtc(final SurfaceViewRenderer surfaceViewRenderer, int streamType, final SWDataSourceListener swDataSourceListener) {
		super(streamType, swDataSourceListener);
		mSurfaceViewRenderer = surfaceViewRenderer;
		isAudioPause = false;
		// Error reporting starts fresh for each new data source.
		isErrCodeReport = false;

		// 发送创建 webrtcClient 的消息
		Message message = Message.obtain();
		message.what = 10001;
		message.arg1 = createWebrtcClientNum;
		// The create request is queued before the handler thread exists, so stats events cannot be
		// dispatched until the constructor finishes.
		sendMessage(true, message);

		// Touch events from this renderer type are routed back to onTouchEvent(int, int, int[],
		// int[], float[]).
		if (surfaceViewRenderer instanceof WebRtcViewRender) {
			((WebRtcViewRender) surfaceViewRenderer).setITouch(this);
		}

		mWebrtcHandlerThread = new HandlerThread("WebRtcHandlerThread");
		mWebrtcHandlerThread.start();
		mWebrtcEventHandler = new WebrtcEventHandler(mWebrtcHandlerThread.getLooper());
	}

	public static void onLoadSoResult(int times, Boolean using64Bit, final Application sApplication,
			final String libUrl, final String libPath, String libSign, HandlerNetworkRequest request, final PlayInitListener listener, int resultCode, String msg) {
		handleLoadSoResult(times, using64Bit, sApplication, libUrl, libPath, libSign, request, listener, resultCode, msg);
	}

	private static void handleLoadSoResult(int times, Boolean using64Bit, final Application sApplication,
			final String libUrl, final String libPath, String libSign, HandlerNetworkRequest request, final PlayInitListener listener, int resultCode, String msg) {

		SWLog.e(TAG, "initCallBack resultCode: " + resultCode + ", msg: " + msg);
		// Retries on a 10005 result whose message contains "-11", up to the third attempt: times 1
		// and 2 retry with 2 and 3, times 3 falls through and reports the failure.
		if (resultCode == 10005 && !TextUtils.isEmpty(msg) && msg.contains("-11") && times < 3) {
			boolean using64Bitso = using64Bit;
			// If the message says a 64-bit library was found where 32-bit was expected, the retry
			// asks for the 32-bit library instead.
			if (msg.contains("64-bit instead of 32-bit")) {
				using64Bitso = false;
			}

			SWLog.e(TAG, "using64Bitso : " + using64Bitso);
			// The same request object is passed on, so it is released only after the final result.
			loadSo(sApplication, libUrl, libPath, libSign, using64Bitso, ++times, request, listener);
			return;
		}

		if (resultCode != 0) {
			//初始化失败，记录一下错误
			StatisticsHelper.upErrLog(10005, msg);
		} else {
			sIsInitiated = true;
		}

		if (listener != null) {
			listener.initCallBack(resultCode, msg);
		}

		// Reached only on the final result; the retry path returns above without releasing.
		request.release();
	}

	public static void loadSo(final Application sApplication, final String libUrl, final String libPath, final String libSign, final Boolean using64Bit, int times, HandlerNetworkRequest request, final PlayInitListener listener) {
		if (sIsInitiated) {
			if (listener != null) {
				listener.initCallBack(0, "webrtc Already initialized!");
			}
			return;
		}
		CommonUtils.sApplication = sApplication;
		if (sUseLocalSo) {

			try {
				System.loadLibrary("jingle_peerconnection_mci_so");
			} catch (Throwable e) {
				e.printStackTrace();
				// A random 8-character server token is set before the error upload.
				LogBean.setServerToken(AesUtils.getRandomPass(8));
				StatisticsHelper.upErrLog(10005, "errCode：-12, info: can't find so");
				if (listener != null) {
					listener.initCallBack(10005, "errCode：-12, info: can't find so");
				}
				return;
			}
			sIsInitiated = true;
			Log.d(TAG, "preLoad webrtc so success");
			if (listener != null) {
				listener.initCallBack(0, "load webrtc so!");
			}
			return;
		}

		// A null request means a first attempt; retries pass the existing one back in.
		if (request == null) {
			request = new HandlerNetworkRequest();
		}

		// Copies into finals so the anonymous listener can capture the attempt count and request.
		final int finalTimes = times;
		final HandlerNetworkRequest finalRequest = request;
		// The result comes back asynchronously and goes through handleLoadSoResult, which may call
		// loadSo again with times incremented.
		request.checkLib(libUrl, libPath, libSign, using64Bit,
				false, 2, sApplication,
				new PlayInitListener() {
					@Override
					public void initCallBack(int code, String msg) {
						handleLoadSoResult(finalTimes, using64Bit, sApplication, libUrl, libPath, libSign, finalRequest, listener, code, msg);
					}
				});

	}

	/**
	 * Caches the candidate, then applies it at once if a client exists; otherwise it stays cached
	 * for onCreateWebrtcClient.
	 */
	final void onWebrtcCandidateOnMainThread(final String candidate) {
		SWLog.d(TAG, "onWebrtcCandidate candidate: " + candidate);
		SWDataSourceWebrtc.this.candidate = candidate;
		if (!TextUtils.isEmpty(candidate) && mWebRtcClient != null) {

			SWDataSourceWebrtc.this.candidate = null;
			applyWebrtcCandidate(mWebRtcClient, candidate);

		}

	}

	/**
	 * Parses the candidate JSON; absent fields stay null or -1. Any parse or apply failure is
	 * printed and the candidate is dropped.
	 */
	private void applyWebrtcCandidate(WebRtcClient client, String candidate) {
		if (client == null || TextUtils.isEmpty(candidate)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(candidate);

			String sdpMid = null;
			int sdpMLineIndex = -1;
			String sdp = null;

			if (json.has("sdpMid")) {
				sdpMid = json.getString("sdpMid");
			}

			if (json.has("sdpMLineIndex")) {
				sdpMLineIndex = json.getInt("sdpMLineIndex");
			}

			if (json.has("candidate")) {
				sdp = json.getString("candidate");
				// At API level 3 the address in the candidate is rewritten to the control line's
				// address before it is added.
				if (mApiLevel == 3) {
					sdp = changeRemoteCandidate(sdp);
				}
			}
			client.addIceCandidate(new IceCandidate(sdpMid, sdpMLineIndex, sdp));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the first "ip port" match and replaces every occurrence of that exact text with the
	 * current UDP line's control ip and port. The candidate is returned unchanged when nothing
	 * matches or the line has no ip or a port of 0 or less.
	 */
	private String changeRemoteCandidate(String candidate) {
		if (TextUtils.isEmpty(candidate) || mSwPlayInfo == null) {
			return candidate;
		}
		Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);
		Matcher matcher = pattern.matcher(candidate);
		String ipAddress = null;
		if (matcher.find()) {
			ipAddress = matcher.group();
		}
		if (!TextUtils.isEmpty(ipAddress) && mSwPlayInfo != null) {
			SelectPlayInfo info = ControlLineUtil.getCurrentLineUdpInfo(mSwPlayInfo);
			if (info != null && !TextUtils.isEmpty(info.getControlIp()) && info.getControlPort() > 0) {
				candidate = candidate.replace(ipAddress, info.getControlIp() + " " + info.getControlPort());
			}
		}
		return candidate;
	}

	/**
	 * Same caching rule as for candidates: the SDP is kept until a client exists, then answered
	 * and cleared.
	 */
	final void onWebrtcSdpOnMainThread(final String sdp) {
		SWDataSourceWebrtc.this.sdp = sdp;
		SWLog.d(TAG, "onWebrtcSdp len: " + sdp.length() + ", sdp: " + sdp);
		if (!TextUtils.isEmpty(sdp) && mWebRtcClient != null) {

			SWDataSourceWebrtc.this.sdp = null;
			mWebRtcClient.createAnswer(sdp);

		}
	}

	/**
	 * Runs inline when already on the main thread, otherwise posts and returns without waiting.
	 */
	private void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
			return;
		}
		mWebrtcMainHandler.post(runnable);
	}

	/**
	 * Blocks the caller until the runnable has finished on the main thread, waiting at most 3
	 * seconds; running inline on the main thread avoids deadlocking on itself.
	 */
	private void runOnMainThreadAndWait(final Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
			return;
		}

		final Object lock = new Object();
		// Single-element array so the anonymous runnable can set the flag; the lock guards it.
		final boolean[] finished = new boolean[] { false };
		boolean posted = mWebrtcMainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					synchronized (lock) {
						finished[0] = true;
						lock.notifyAll();
					}
				}
			}
		});

		// post fails when the main looper is quitting; the caller then returns without the work
		// being done.
		if (!posted) {
			SWLog.e(TAG, "runOnMainThreadAndWait post failed");
			return;
		}

		synchronized (lock) {
			// Checked under the lock so a runnable that finished before this point does not leave
			// the caller waiting.
			if (!finished[0]) {
				try {
					lock.wait(3000L);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	private HandlerThread mWebrtcHandlerThread;
	private WebrtcEventHandler mWebrtcEventHandler;

	/**
	 * No-op after stop, which nulls the handler; failures are logged, never thrown.
	 */
	private void sendWebRtcCallbackEvent(int type, Object msg) {
		try {
			if (mWebrtcEventHandler != null) {
				Message message = mWebrtcEventHandler.obtainMessage();
				message.what = type;
				message.obj = msg;
				mWebrtcEventHandler.sendMessage(message);
			}
		} catch (Exception e) {
			SWLog.ex(TAG, e);
		}
	}

	/**
	 * Runs on mWebrtcHandlerThread, keeping JSON parsing and reporting off the main thread.
	 */
	private class WebrtcEventHandler extends Handler {
		public WebrtcEventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLE_RTC_STATS:
					handlerWebrtcStatus(msg.obj);
					break;
				case HANDLE_VIDEO_RECEIVE_INFO:
					handlerVideoReceiveStream(msg.obj.toString());
					break;
				case HANDLE_CRWI_INFO:
					handlerCRWI(msg.obj.toString());
					break;
				default:
					break;
			}
		}
	}

	public static void setUseLocalSo(boolean isUseLocalSo) {

		sUseLocalSo = isUseLocalSo;
	}

	/**
	 * Forwards contextId, modelBaseId and sceneId in the url, path and sign positions of loadSo,
	 * starting at attempt 1 with no request. WebRtcClient.init runs only after a successful load.
	 */
	public static void init(final Application sApplication, final int businessType, boolean logOutput, boolean isInternational, String contextId,
			String modelBaseId, String sceneId, Boolean using64Bit,
			final PlayInitListener listener) {
		CommonUtils.sApplication = sApplication;
		loadSo(sApplication, contextId, modelBaseId, sceneId, using64Bit, 1, null, new PlayInitListener() {
			@Override
			public void initCallBack(int code, String msg) {
				if (code == 0) {
					if (sApplication != null) {
						WebRtcClient.init(sApplication);
					}
				}
				if (listener != null) {
					listener.initCallBack(code, msg);
				}
			}
		});

	}

	/**
	 * Clears cached SDP and candidate too, so nothing from the old session is replayed into a new
	 * client.
	 */
	final void stopWebrtcClient() {
		if (mWebRtcClient != null) {
			SWLog.i(TAG, "stopWebrtcClient start");
			mWebRtcClient.onDestroy();
			mWebRtcClient = null;
			SWLog.i(TAG, "stopWebrtcClient end");
		}
		candidate = null;
		sdp = null;
	}

	@Override
	public int aAVTransReq(int modeChangeType) {
		SWLog.i(TAG, "aAVTransReq playtype: " + modeChangeType + ", isIceConnected: " + isIceConnected);
		if (isIceConnected) {
			return super.aAVTransReq(modeChangeType);
		}
		return -1;
	}

	@Override
	public void audioPauseOrResume(final boolean isResume) {
		SWLog.i(TAG, "audioPauseOrResume isResume: " + isResume);
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The flag is stored as given and passed straight to setPauseAudio.
				SWDataSourceWebrtc.this.isAudioPause = isResume;
				if (mWebRtcClient != null) {
					mWebRtcClient.setPauseAudio(isResume);
				}
			}
		});
	}

	@Override
	public void handleDisconnect(int errCode, String errMsg) {
		// 支持时切换 tcp p2p
		if (autoTcp && Util.checkSupportP2P2TcpP2P(errCode, mSwPlayInfo)) {
			LogBean.setPauseErrCode(errCode);
			StatisticsHelper.upErrLog(10013, 1);
			SWLog.i(TAG, "P2pChangeTcpP2p");
			if (internalListener != null) {
				internalListener.protocolModeChangeNotify(
						"p2pChangeTcpP2p", "P2pChangeTcpP2p");
			}
			return;
		}

		//当webrtc-quic断线时不能播放时，串流切quic-p2p
		if (autoTcp && (Util.checkIsNetworkError(errCode) || errCode == 10014) && mSwPlayInfo != null && mSwPlayInfo.androidRuleBean == null) {
			if ("webrtc-quic".equals(mSwPlayInfo.getWebrtcMode())) {
				LogBean.setPauseErrCode(errCode);
				StatisticsHelper.upErrLog(10019, 1);
				SWLog.i(TAG, "Webrtc-Quic Change Quic");
				if (internalListener != null) {
					internalListener.protocolModeChangeNotify(
							"webrtc-quic Change quic-p2p", "Webrtc-Quic Change Quic");
				}
				return;
			}
		}

		// Defaults to reporting; an internal listener can veto, and its answer is also kept in
		// isErrCodeReport.
		boolean errCodeReport = true;
		if (internalListener != null) {
			errCodeReport = internalListener.errCodeNotify(errCode);
		}
		isErrCodeReport = errCodeReport;
		if (mListener != null && errCodeReport) {
			mListener.onDisconnected(true, errCode, errMsg);
		}
	}

	@Override
	public void onCreateWebrtcClient(int arg) {
		SWLog.d(TAG, "onCreateWebrtcClient num: " + arg);
		if (mSurfaceViewRenderer != null) {
			if (mWebRtcClient == null) {
				mWebRtcClient = new WebRtcClient(this);

				// -1 ensures the first decoded frame of the new client records no delay gap.
				lastReceiveFrameTime = -1;
				mWebRtcClient.onCreate(CommonUtils.sApplication, new VideoDecoder.ClientCallback() {
					@Override
					public void onDecodedFrame() {
						// Each decoded frame after the first reports the wall-clock gap since the
						// previous one; e.g. frames at 1000 and 1033 ms report 33.
						long now = System.currentTimeMillis();
						if (lastReceiveFrameTime > 0) {
							int gap = (int) (now - lastReceiveFrameTime);
							TrackingUtils.handlerReceiveFrameDelay(sdkTrackingData, gap);
						}
						lastReceiveFrameTime = now;
					}

					@Override
					public void onDecodedNotify(int errCode, String errMsg) {
						// A zero code carries the output format text in errMsg.
						if (errCode == 0 && baseInfo != null) {
							baseInfo.setOutputFormat(errMsg);
						}
					}
				});
				if (mSurfaceViewRenderer != null) {
					mWebRtcClient.setSurface(mSurfaceViewRenderer);
				}

				mWebRtcClient.setPauseAudio(isAudioPause);

				// A new client starts disconnected; aAVTransReq stays refused until the ICE
				// connected callback.
				isIceConnected = false;

				// 应用创建前缓存的 sdp 和 candidate
				if (!TextUtils.isEmpty(sdp)) {
					String tmp = sdp;
					sdp = null;
					mWebRtcClient.createAnswer(tmp);
				}
				if (!TextUtils.isEmpty(candidate)) {
					String tmp = candidate;
					candidate = null;
					applyWebrtcCandidate(mWebRtcClient, tmp);
				}

			}
		}
	}

	@Override
	public void onDrawFrame() {
		// First frame only records the timestamp. Later intervals count as jank when over twice
		// avgRenderDelay: over 125 ms is a big jank, over 84 ms a jank; e.g. avgRenderDelay 16 and
		// a 100 ms gap count one jank.
		if (mPerformanceBean.getLastFrameTimestamp() == 0) {
			mPerformanceBean.setLastFrameTimestamp(SystemClock.elapsedRealtime());
		} else {
			long now = SystemClock.elapsedRealtime();
			long frameRenderInterval = now - mPerformanceBean.getLastFrameTimestamp();
			if (frameRenderInterval > avgRenderDelay * 2) {
				if (frameRenderInterval > 125L) {
					mPerformanceBean.setBigJankNum(mPerformanceBean.getBigJankNum() + 1);
					mPerformanceBean.addBigJankTime(frameRenderInterval);
				} else if (frameRenderInterval > 84L) {
					mPerformanceBean.setJankNum(mPerformanceBean.getJankNum() + 1);
					mPerformanceBean.addJankTime(frameRenderInterval);
				}
			}
			mPerformanceBean.setLastFrameTimestamp(now);
		}

		// Counts rendered frames; the bean is reset each report, so this is a per-interval count.
		mPerformanceBean.setRenderFps(mPerformanceBean.getRenderFps() + 1);
	}

	@Override
	public void onFirstFrameRendered() {
		SWLog.i(TAG, "onFirstFrameRendered");
		isFirstVideoFrame = true;
		// Read before it is set below, so the external first-frame callback fires only for the
		// first frame the Util flag has not yet recorded.
		boolean isFirstRendered = Util.isFirstVideoReceive();
		if (mListener != null && !isFirstRendered) {
			PlayInfo playInfo = PlayInfo.getInstance();
			mListener.onRenderedFirstFrame(null, playInfo.getVideoW(), playInfo.getVideoH());
		}
		Util.setIsFirstVideoReceive(true);
		if (internalListener != null) {
			internalListener.onFirstFrameRendered("firstVideoStream", "first frame", isFirstRendered);
		}
	}

	@Override
	public void onGetWebrtcPlayInfo(String webRtcStats) {
		if (!TextUtils.isEmpty(webRtcStats)) {
			try {
				JSONObject jsonObject = new JSONObject(webRtcStats);
				if (mPerformanceBean == null) {
					mPerformanceBean = new PerformanceBean();
				}
				if (jsonObject.has("upRate")) {
					long upRate = jsonObject.getLong("upRate");
					mPerformanceBean.setuPRate(upRate);
				}

				// Business type 2 takes the round trip from "rtt"; any other type takes
				// "delayTime" into the same rtt field.
				if (2 == mBusinessType) {
					if (jsonObject.has("rtt")) {
						int rtt = jsonObject.getInt("rtt");
						mPerformanceBean.setRtt(rtt);
					}
				} else {
					if (jsonObject.has("delayTime")) {
						int delayTime = jsonObject.getInt("delayTime");
						mPerformanceBean.setRtt(delayTime);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onGetWebrtcState() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (mWebRtcClient != null && !mWebRtcClient.isStopOrError()) {
					mWebRtcClient.getStates();
					removeMessage(false, 10002);
					Message message = Message.obtain();
					message.what = 10002;
					sendMessageDelayed(false, message, 1000);
				}
			}
		});
	}

	@Override
	public void onIceCandidate(IceCandidate candidate) {
		// A freshly gathered local candidate resets the ICE reconnect count before it is sent to
		// the remote side.
		iceReconnectNum = 0;
		SWLog.i(TAG, "sendWebrtcCandidate");
		sendWebrtcCandidate(candidate.sdpMid, candidate.sdpMLineIndex, candidate.sdp);
	}

	@Override
	public void onReCreateWebrtcClient() {
		runOnMainThreadAndWait(new Runnable() {
			@Override
			public void run() {
				removeMessage(true, 10001);
				stopWebrtcClient();
				// 创建 webrtcClient
				SWLog.i(TAG, "onReCreateWebrtcClient start");
				Message message = Message.obtain();
				message.what = 10001;
				message.arg1 = ++createWebrtcClientNum;
				sendMessage(true, message);
				SWLog.i(TAG, "onReCreateWebrtcClient end");
			}
		});
	}

	@Override
	public void onReconnecting(int errCode, final int reconnectNum) {
		if (mListener != null) {
			mListener.onReconnecting(errCode, reconnectNum);
		}
		runOnMainThreadAndWait(new Runnable() {
			@Override
			public void run() {
				removeMessage(true, 10001);
				stopWebrtcClient();
			}
		});
	}

	@Override
	public void onTouchEvent(MotionEvent event, boolean isUseRate) {
		HandlerTouchEvent.handlerMotionEvent(event, isUseRate, this);
	}

	@Override
	public void onVideoResolutionChanged(int width, int height, int rotation) {
		SWLog.i(TAG, "onVideoResolutionChanged videoW: " + width + ", videoH: " + height + ", rotation: " + rotation);
		LogBean.setResponseResolution(width + " x " + height);
		if (mListener != null) {
			mListener.onVideoSizeChanged(width, height);
		}

	}

	@Override
	public void onWebRtcCallBack(final String action, Object msg) {

		String msgStr = "";
		switch (action) {
			case "answerSdp":
				msgStr = (String) msg;
				// At API level 4 real CR and LF characters become the two-character escapes \r and
				// \n, so a line break in the SDP travels as backslash plus letter.
				if (mApiLevel == 4) {
					StringBuilder stringBuilder = new StringBuilder();
					for (int i = 0; i < msgStr.length(); i++) {
						char c = msgStr.charAt(i);
						if (c == '\n') {
							stringBuilder.append("\\n");
						} else if (c == '\r') {
							stringBuilder.append("\\r");
						} else {
							stringBuilder.append(c);
						}
					}
					msgStr = stringBuilder.toString();
				}
				SWLog.d(TAG, "onWebRtcCallBack type: " + action + ", msg:length: " + msgStr.length());
				sendWebrtcSdp(msgStr);
				break;
			case "RTCStats":
				sendWebRtcCallbackEvent(HANDLE_RTC_STATS, msg);
				break;
			case "VideoReceiveStream":
				sendWebRtcCallbackEvent(HANDLE_VIDEO_RECEIVE_INFO, msg);
				break;
			case "CRWI":
				sendWebRtcCallbackEvent(HANDLE_CRWI_INFO, msg);
				break;
			case "iceConnectState":
				if ("iceConnectConnected".equals(msg)) {
					if (baseInfo != null) {
						baseInfo.setWebrtcLinkConnectResult(0);
						// Connect time is measured from the play start on the elapsed-realtime
						// clock.
						baseInfo.setWebrtcLinkConnectTime(SystemClock.elapsedRealtime() - baseInfo.getStartPlayElapsedRealtime());
					}
					isIceConnected = true;
					// ICE connecting starts the one-second stats polling loop.
					onGetWebrtcState();
				}
				break;
		}

	}

	@Override
	public void onWebrtcCandidate(final String candidate) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				onWebrtcCandidateOnMainThread(candidate);
			}
		});
	}

	@Override
	public void onWebrtcSdp(final String sdp) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				onWebrtcSdpOnMainThread(sdp);
			}
		});
	}

	@Override
	public void pause() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (mWebRtcClient != null) {
					// Pauses both audio and video on the client.
					mWebRtcClient.setPauseAv(false, false);
				}
			}
		});
	}

	@Override
	public void resume() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (mWebRtcClient != null) {
					// Restores audio to its stored pause flag and resumes video; resetting the
					// frame time keeps the pause itself out of the frame delay figures.
					mWebRtcClient.setPauseAv(isAudioPause, true);
				}
				lastReceiveFrameTime = -1;
			}
		});
	}

	@Override
	public synchronized void stop() {
		SWLog.i(TAG, "stop");
		runOnMainThreadAndWait(new Runnable() {
			@Override
			public void run() {
				removeMessage(true, 10001);
				stopWebrtcClient();
			}
		});
		if (mWebrtcEventHandler != null) {
			mWebrtcEventHandler.removeCallbacksAndMessages(null);
			mWebrtcEventHandler = null;
		}
		if (mWebrtcHandlerThread != null) {
			mWebrtcHandlerThread.quitSafely();
			mWebrtcHandlerThread = null;
		}
		mSwPlayInfo = null;
		iceReconnectNum = 0;
		isErrCodeReport = false;
		super.stop();
	}

	/**
	 * Runs on the event thread with one stats report as a JSONObject. A video report fills the
	 * bean and, with a listener present, publishes and resets it; an audio report only records
	 * audio packets.
	 */
	final void handlerWebrtcStatus(Object msg) {
		if (mPerformanceBean == null) {
			mPerformanceBean = new PerformanceBean();
		}
		if (msg != null) {
			try {
				if (!isFirstVideoFrame) {
					saveLogNum++;
					if (saveLogNum >= 3) {
						SWLog.i(TAG, "handlerWebrtcStatus info no video: " + msg);
						saveLogNum = 0;
					}
				}
				JSONObject statusObj = (JSONObject) msg;

				if (statusObj.has("decoderImplementation")) {
					String decoderName = statusObj.getString("decoderImplementation");
					if (baseInfo != null && baseInfo.getClientOsInfo() != null) {
						baseInfo.getClientOsInfo().setDecodeName(decoderName);
						if (!TextUtils.isEmpty(decoderName)) {
							String newFormat;
							String sdkDecodeType;
							// Any decoder name containing "hevc" or "h265" in any case counts as
							// H.265; every other non-empty name counts as H.264.
							if (decoderName.toLowerCase().contains("hevc") || decoderName.toLowerCase().contains("h265")) {
								newFormat = "video/hevc";
								sdkDecodeType = "H265HardDecode";
							} else {
								newFormat = "video/avc";
								sdkDecodeType = "H264HardDecode";
							}
							if (baseInfo != null) {
								baseInfo.setSdkDecodeType(sdkDecodeType);
							}
							LogBean.setDecodeType(sdkDecodeType);
							if (internalListener != null && !TextUtils.equals(newFormat, lastMediaFormat)) {
								lastMediaFormat = newFormat;
								internalListener.videoDecodeTypeNotify(lastMediaFormat);
							}
						}
					}
				}
				if (statusObj.has("mediaType")) {
					String mediaType = statusObj.getString("mediaType");
					if ("video".equals(mediaType)) {
						if (statusObj.has("packetsReceived")) {
							long packetsReceived = statusObj.getLong("packetsReceived");
							mPerformanceBean.setTotalVideoPacketsReceived(packetsReceived);
						}

						if (statusObj.has("packetsLost")) {
							long packetsLost = statusObj.getLong("packetsLost");
							mPerformanceBean.setTotalVideoPacketsLost(packetsLost);
						}

						if (statusObj.has("framesReceived")) {
							long framesReceived = statusObj.getLong("framesReceived");
							mPerformanceBean.setTotalFramesReceived(framesReceived);
							if (statusObj.has("framesDecoded")) {
								statusObj.getLong("framesDecoded");
								if (statusObj.has("framesDropped")) {
									statusObj.getLong("framesDropped");
								}
							}
						}

						if (statusObj.has("frameWidth")) {
							int videoW = statusObj.getInt("frameWidth");
							mPerformanceBean.setWidth(videoW);
						}
						if (statusObj.has("frameHeight")) {
							int videoH = statusObj.getInt("frameHeight");
							mPerformanceBean.setHeight(videoH);
						}
						if (statusObj.has("framesDropped")) {
							long framesDropped = statusObj.getLong("framesDropped");
							mPerformanceBean.setTotalFramesDropped(framesDropped);
						}
						if (statusObj.has("bytesReceived")) {
							long bytesReceived = statusObj.getLong("bytesReceived");
							mPerformanceBean.setTotalBitRate(bytesReceived);
						}
						if (statusObj.has("lastPacketReceivedTimestamp")) {
							long lastPacketReceivedTimestamp = (long) statusObj.getDouble("lastPacketReceivedTimestamp");
							mPerformanceBean.setLastPacketReceivedTimestamp(lastPacketReceivedTimestamp);
						}
						if (statusObj.has("framesPerSecond")) {
							int videoDecodeFps = (int) statusObj.getDouble("framesPerSecond");
							mPerformanceBean.setFps(videoDecodeFps);
						} else {
							mPerformanceBean.setFps(0);
						}

						if (statusObj.has("decoderImplementation")) {
							String decoderName = statusObj.getString("decoderImplementation");
							LogBean.setOmxMode(decoderName);
						}

						if (mListener != null && mPerformanceBean != null) {

							// Average decode time for the interval, e.g. 300 ms over 60 decodes
							// gives 5; the shared counters are reset so the next interval starts
							// from zero.
							if (VideoDecoderWrapper.sDecodeNum > 0 && VideoDecoderWrapper.sDecodeTimeMs > 0) {
								mPerformanceBean.setDecodeTime(VideoDecoderWrapper.sDecodeTimeMs / VideoDecoderWrapper.sDecodeNum);
								VideoDecoderWrapper.sDecodeNum = 0;
								VideoDecoderWrapper.sDecodeTimeMs = 0;
							}

							// The string is taken before reset so it holds this interval's values.
							String playInfo = mPerformanceBean.toString();
							mPerformanceBean.reset();
							savePerformanceLogNum++;
							// The counter is always at least 1 here, so each report is logged.
							if (savePerformanceLogNum >= 1) {
								SWLog.i("performance", playInfo);
								savePerformanceLogNum = 0;
							}

							int netDelay = UploadUtils.getNetDelay(playInfo);
							LogBean.setNetDelay(netDelay);

							LogBean.setWidth(mPerformanceBean.getWidth());
							LogBean.setHeight(mPerformanceBean.getHeight());

							// Packet loss is forwarded only when its text parses as a number.
							if (Util.isDoubleOrFloat(mPerformanceBean.getPacketLost())) {
								TrackingUtils.handlerPackageLoss(sdkTrackingData, Float.valueOf(mPerformanceBean.getPacketLost()));
							}
							TrackingUtils.handlerAnalysisPlayInfo(sdkTrackingData, playInfo);

							mListener.onPlayInfo(playInfo);

							WebrtcCoreCallback.OnVideoEvaDataCallback call = WebrtcCoreCallback.onVideoEvaDataCallback;
							if (call != null) {
								call.onVideoPlayInfo(playInfo);
							}
						}
					} else if ("audio".equals(mediaType)) {
						if (statusObj.has("packetsReceived")) {
							long packetsReceived = statusObj.getLong("packetsReceived");
							mPerformanceBean.setTotalAudioPacketsReceived(packetsReceived);
						}
					}
				}
			} catch (JSONException e) {
				SWLog.ex("handlerWebrtcStatus", e);
				SWLog.e("handlerWebrtcStatus", msg.toString());
			} catch (NumberFormatException e) {
				SWLog.ex("handlerWebrtcStatus", e);
				SWLog.e("handlerWebrtcStatus", msg.toString());
			}
		}

	}

	/**
	 * Takes the JSON from the first "{ssrc:" marker onward; a marker at position 0 or absent is
	 * ignored, as is text that fails to parse.
	 */
	final void handlerVideoReceiveStream(String str) {
		if (!TextUtils.isEmpty(str)) {
			int index = str.indexOf("{ssrc:");
			if (index > 0) {
				String jsonStr = str.substring(index);
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					if (jsonObject.has("decode_ms")) {
						int decode_ms = jsonObject.getInt("decode_ms");
						if (mPerformanceBean != null) {
							mPerformanceBean.setDecodeTime(decode_ms);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Extracts the number between "rtt=" and the next comma, e.g. "a rtt=45, b" gives 45;
	 * malformed text is silently ignored and the previous rtt kept.
	 */
	final void handlerCRWI(String str) {
		if (!TextUtils.isEmpty(str)) {
			try {
				int index2 = str.indexOf("rtt=");
				str = str.substring(index2);
				int index3 = str.indexOf(",");
				str = str.substring(0, index3);
				str = str.substring(4);
				int rtt = Integer.valueOf(str);
				if (mPerformanceBean != null) {
					mPerformanceBean.setRtt(rtt);
				}
				SWLog.d(TAG, "handlerCRWI rtt: " + rtt);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onTouchEvent(int action, int pointCount, int[] x, int[] y, float[] force) {
		// Logs the first point, so x and y must hold at least one element.
		SWLog.d(16, "webrtc eventAction: " + action + ", x: " + x[0] + ", y: " + y[0]);
		// Calls resetTime(true) before forwarding the touch.
		resetTime(true);
		sendTouchEvent(action, pointCount, x, y, force);
	}
}
