/*
 * Drives a floating video window inside the activity's binding. Expand animates it out of the FAB
 * to a remembered position, collapse shrinks it back and parks it far above the screen, a handle
 * bar drags it, and two edge dots resize it so the video height follows the video aspect ratio.
 * During a resize the SdkView is pinned at its old pixel size and scaled, while a
 * PixelCopy-grabbed, blurred frame covers it; if pinning or the grab fails, each move tick relays
 * out the SdkView instead. Width, position and expanded state live in static fields, so a new
 * instance in the same process reuses them, and a generation counter plus a token discard stale
 * async frame results.
 */
package com.vallenix.cloudphone.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vallenix.cloudphone.R;
import com.vallenix.cloudphone.databinding.ActivityMultiControlBinding;
import com.baidu.armvm.api.SdkView;

/**
 * 悬浮全控窗口：展开/收拢、handle 拖动、左右缩放与取帧。
 *
 * 对外暴露：expand / collapse / release / setFabEnabled / setVideoSize /
 * setSdkView / showTransition / hideTransition / isExpanded / getWindowWidth /
 * grabMainCellFrameOnce / shouldRestoreExpanded。尺寸、位置与展开态只记在内存（静态字段，进程内有效）。
 */
public class FloatingWindowController {

    /**
     * Host hooks: isRunningState gates expand and both frame grabs, and onExpandStateChanged is
     * fired once expand or collapse has taken effect.
     */
    public interface Callback {
        boolean isRunningState();
        void onExpandStateChanged(boolean expanded);
        void onMainFirstFrameRendered();
        boolean isCorrecting();
    }

    private static final String TAG = "FloatingWindow";

    // ===== 悬浮全控尺寸策略：默认 ~62% 宽、屏内可拖、可缩放 =====
    private static final int DRAG_PREVIEW_MAX_W = 480;
    /**
     * Fade-out length of the drag preview in hideDragPreview, run only after the post-resize fit
     * recalculation.
     */
    private static final long DRAG_PREVIEW_FADE_MS = 220L;
    /**
     * Resize move events arriving within 32 ms of the last handled one are dropped, which caps
     * relayouts at about 31 per second.
     */
    private static final long RESIZE_TICK_MS = 32L;

    /**
     * Width used when neither a current nor a saved width exists; on a 1080 px wide root this
     * gives 669 px before clamping.
     */
    private static final float DEFAULT_W_RATIO = 0.62f;
    /**
     * minWidth is this fraction of the screen width and is the floor for every layout and resize,
     * e.g. 432 px on a 1080 px root.
     */
    private static final float MIN_W_RATIO = 0.40f;
    // 预留可用高度，避免悬浮窗过于接近屏幕边缘。
    private static final int SAFE_MARGIN_DP = 120;
    /**
     * Floor for availableHeight, so the height-based width limit does not collapse on short
     * screens.
     */
    private static final int MIN_AVAILABLE_H_DP = 120;
    /**
     * Fade length used by hideTransition(true).
     */
    private static final long TRANSITION_FADE_MS = 250L;

    // 信息记忆：仅内存（进程内有效）。
    private static int savedWidth = 0;
    /**
     * NaN means no position has been recorded yet; applyWindowMetrics then places the default
     * spot, and shouldRestoreExpanded returns false.
     */
    private static float savedX = Float.NaN;
    private static float savedY = 0f;
    /**
     * Written by saveMemory from expanded and cleared by collapse or release(false); initialLayout
     * guards it against being overwritten on startup.
     */
    private static boolean savedExpanded = false;

    private final Activity activity;
    private final ActivityMultiControlBinding b;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Callback callback;

    /**
     * Heights of the handle and navigation rows, subtracted from the screen height in
     * availableHeight.
     */
    private final int HANDLE_H;
    private final int BOTTOM_H;

    /**
     * Video size defaults to 720x1280 until setVideoSize; layout code also falls back to these
     * values when a non-positive size was set.
     */
    private int videoW = 720;
    private int videoH = 1280;

    /**
     * Current clamped window width in px; 0 until the first layout, which makes applyWindowMetrics
     * fall back to savedWidth or the default ratio.
     */
    private int windowWidth;
    /**
     * Raw touch point at ACTION_DOWN; downRawX is shared by the drag listener and both resize
     * listeners.
     */
    private float downRawX, downRawY;
    /**
     * Window translation at drag start; each move adds the total finger displacement to these
     * rather than accumulating deltas.
     */
    private float downTransX, downTransY;
    /**
     * Width and position at resize start; every move tick recomputes from these, so throttled or
     * skipped ticks do not drift.
     */
    private int startWidth;
    private float startX, startY;
    /**
     * Last clamped width from a resize move, applied by commitResize; 0 means no move happened.
     */
    private int pendingWidth;
    private long lastResizeTick = 0L;
    private boolean expanded = false;
    private boolean dragged = false;
    private boolean resizing = false;
    /**
     * Ensures one "limit reached" toast per entry into a limit; cleared once the finger is back
     * inside the range.
     */
    private boolean resizeClampNotified = false;
    /**
     * True from recalcFitAfterLayout until its listener or timeout runs; clampPosition does
     * nothing while it is set.
     */
    private boolean fitRecalcPending = false;

    private SdkView sdkView;

    /**
     * Overlay ImageView created lazily inside videoContainer; dragPreviewBitmap is the bitmap it
     * shows and is owned here until recycled.
     */
    private ImageView dragPreview;
    private Bitmap dragPreviewBitmap;
    private boolean dragPreviewShown = false;
    private boolean dragGrabInFlight = false;
    /**
     * True while the SdkView has fixed pixel layout params and TOP|LEFT gravity for a resize
     * gesture.
     */
    private boolean sdkPinnedForDrag = false;
    /**
     * When true, resize moves relayout the SdkView directly instead of scaling the pinned view.
     */
    private boolean dragPreviewFailed = false;
    /**
     * Incremented on every reset, hide or release; grab callbacks and fade end actions compare
     * their captured value against it and do nothing if it changed.
     */
    private int dragPreviewToken = 0;
    /**
     * Set by commitResize so the preview fades only after the fit recalculation has resized the
     * real view underneath it.
     */
    private boolean pendingPreviewFade = false;
    /**
     * A video size that arrived mid-resize; commitResize applies it once the gesture ends.
     */
    private boolean pendingVideoSizeApply = false;

    // 主控取帧在途标记（串行）。
    private boolean grabInFlight = false;
    // 取帧代计：release 时 ++，使在途取帧回调自销毁，不往已释放的 target 回灌。
    private int grabGeneration = 0;

    /**
     * Reads the bar heights, wires touch listeners, and hides the window until the first layout
     * pass has happened.
     */
    public FloatingWindowController(Activity activity, ActivityMultiControlBinding b, Callback callback) {
        this.activity = activity;
        this.b = b;
        this.callback = callback;
        this.HANDLE_H = activity.getResources().getDimensionPixelSize(R.dimen.multi_row_handle);
        this.BOTTOM_H = activity.getResources().getDimensionPixelSize(R.dimen.multi_row_nav);

        bindGestures();

        // 初始悬浮窗透明并移到屏外，首屏布局完成后执行 initialLayout。
        b.floatWindow.setVisibility(View.VISIBLE);
        // Kept VISIBLE so it is measured and laid out, but transparent and moved four screen
        // heights above the top so nothing shows.
        b.floatWindow.setAlpha(0f);
        b.floatWindow.setTranslationY(activity.getResources().getDisplayMetrics().heightPixels * -4f);
        // Posting defers initialLayout until after the first layout, when multiRoot has a real
        // width and height.
        b.floatWindow.post(this::initialLayout);
    }

    // ============ 公共 API ============

    public int getWindowWidth() {
        return windowWidth;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setSdkView(SdkView sdkView) {
        this.sdkView = sdkView;
    }

    /**
     * While collapsed the new size is only stored; the next expand picks it up through
     * applyWindowMetrics.
     */
    public void setVideoSize(int w, int h) {
        this.videoW = w;
        this.videoH = h;
        // 拖动缩放中先记下，commitResize 结束后再 applyWindowMetrics。
        if (resizing) {
            pendingVideoSizeApply = true;
        } else if (expanded) {
            applyWindowMetrics();
        }
    }

    /**
     * A disabled FAB is dimmed to 40% alpha.
     */
    public void setFabEnabled(boolean enabled) {
        b.fab.setEnabled(enabled);
        b.fab.setAlpha(enabled ? 1.0f : 0.4f);
    }

    /**
     * Calling this while already expanded only reapplies the metrics, e.g. after a size change,
     * without animating.
     */
    public void expand() {
        if (expanded) {
            applyWindowMetrics();
            return;
        }
        // Returns without changing state or notifying the host when the session is not running.
        if (!callback.isRunningState()) return;

        expanded = true;
        b.floatWindow.setVisibility(View.VISIBLE);
        // Lays out the width and, through saveMemory, records the expanded state as true.
        applyWindowMetrics();

        // Target position is clamped fully on screen; the height uses at least 1 because it may
        // still be 0 before the window has been laid out.
        float targetTx = clamp(savedX, 0f, Math.max(0, screenWidth() - windowWidth));
        float targetTy = clamp(savedY, 0f, Math.max(0, screenHeight() - Math.max(1, b.floatWindow.getHeight())));
        // The animation starts centred on the FAB, e.g. a FAB at x=900 and 120 px wide gives
        // centre 960, so a 669 px window starts at x=625.5.
        float startCx = b.fab.getX() + b.fab.getWidth() / 2f;
        float startCy = b.fab.getY() + b.fab.getHeight() / 2f;
        float startTx = startCx - windowWidth / 2f;
        float startTy = startCy - b.floatWindow.getHeight() / 2f;

        b.floatWindow.setX(startTx);
        b.floatWindow.setY(startTy);
        // Starts at 8% scale and invisible; the overshoot interpolator grows it slightly past full
        // size before settling.
        b.floatWindow.setScaleX(0.08f);
        b.floatWindow.setScaleY(0.08f);
        b.floatWindow.setAlpha(0f);

        // collapseOffscreen also checks expanded, so a collapse end action that still fires cannot
        // park the reopened window.
        b.floatWindow.animate().cancel();
        b.floatWindow.animate()
                .x(targetTx).y(targetTy)
                .scaleX(1f).scaleY(1f)
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(new OvershootInterpolator(1.1f))
                .start();

        callback.onExpandStateChanged(true);
    }

    public void collapse() {
        if (!expanded) return;

        // An active resize is committed first so the pinned scale is undone and the pending width
        // is applied before the position is saved.
        if (resizing) commitResize();
        resetDragPreview();

        // Cleared before the animation so collapseOffscreen and clampPosition see the collapsed
        // state.
        expanded = false;
        hideTransition(false);

        float fabCenterX = b.fab.getX() + b.fab.getWidth() / 2f;
        float fabCenterY = b.fab.getY() + b.fab.getHeight() / 2f;
        float targetCx = fabCenterX - windowWidth / 2f;
        float targetCy = fabCenterY - b.floatWindow.getHeight() / 2f;

        // The position is saved from where the window is now, clamped on screen, before the
        // animation moves it toward the FAB.
        savedX = clamp(b.floatWindow.getX(), 0f, Math.max(0, screenWidth() - windowWidth));
        savedY = clamp(b.floatWindow.getY(), 0f, Math.max(0, screenHeight() - b.floatWindow.getHeight()));

        b.floatWindow.animate().cancel();
        b.floatWindow.animate()
                .x(targetCx).y(targetCy)
                .scaleX(0.08f).scaleY(0.08f)
                .alpha(0f)
                .setDuration(260)
                .setInterpolator(new AnticipateInterpolator(0.8f))
                .withEndAction(this::collapseOffscreen)
                .start();

        // Set directly because saveMemory is not called in this path.
        savedExpanded = false;
        callback.onExpandStateChanged(false);
    }

    /**
     * Shows the overlay fully opaque at once; a null or recycled thumbnail leaves it showing no
     * image.
     */
    public void showTransition(Bitmap thumb) {
        b.transitionOverlay.animate().cancel();
        b.transitionOverlay.setVisibility(View.VISIBLE);
        b.transitionOverlay.setAlpha(1f);
        if (thumb != null && !thumb.isRecycled()) {
            b.transitionThumb.setImageBitmap(thumb);
        } else {
            b.transitionThumb.setImageDrawable(null);
        }
    }

    public void hideTransition(boolean animate) {
        // Returns at once if the overlay is not visible; the non-animated path hides and clears it
        // immediately.
        if (b.transitionOverlay.getVisibility() != View.VISIBLE) return;
        if (!animate) {
            b.transitionOverlay.setVisibility(View.GONE);
            b.transitionThumb.setImageDrawable(null);
            return;
        }
        // hideTransitionFrame restores alpha 1 after the fade so the next showTransition starts
        // opaque.
        b.transitionOverlay.animate().alpha(0f).setDuration(TRANSITION_FADE_MS)
                .withEndAction(this::hideTransitionFrame).start();
    }

    /** 截取主控 SdkView 内 SurfaceView 的一帧（下采样模糊的缩略图）。失败回调 null。 */
    public void grabMainCellFrameOnce(int thumbMaxW, FrameCallback callback) {
        // Grabs run one at a time; a second call while one is pending gets null at once.
        if (grabInFlight) {
            if (callback != null) callback.onFrame(null);
            return;
        }
        if (!this.callback.isRunningState() || sdkView == null) {
            if (callback != null) callback.onFrame(null);
            return;
        }
        // PixelCopy on a SurfaceView needs API 24.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (callback != null) callback.onFrame(null);
            return;
        }
        final SurfaceView sv = findSurfaceView(sdkView);
        if (sv == null || sv.getWidth() <= 0 || sv.getHeight() <= 0) {
            if (callback != null) callback.onFrame(null);
            return;
        }
        // The generation is captured so a release during the copy makes onMainCellFrame discard
        // the result.
        final int gen = grabGeneration;
        grabInFlight = true;
        try {
            final int surfaceW = sv.getWidth();
            final int surfaceH = sv.getHeight();
            // Renders at twice the thumbnail width, capped by the surface, then scales down, e.g.
            // a 1080x1920 surface with thumbMaxW 200 renders 400x711 and returns 200x355; with
            // thumbMaxW <= 0 both sizes are half the surface, 540x960.
            final int renderW = thumbMaxW > 0
                    ? Math.min(surfaceW, thumbMaxW * 2)
                    : Math.max(1, surfaceW / 2);
            final int renderH = Math.max(1, (surfaceH * renderW) / surfaceW);
            final int cropW = thumbMaxW > 0 ? Math.min(thumbMaxW, renderW) : renderW;
            final int cropH = Math.max(1, (surfaceH * cropW) / surfaceW);
            // Ownership of this bitmap passes to onMainCellFrame, which recycles it or hands it
            // out as the result.
            final Bitmap fullBitmap = Bitmap.createBitmap(renderW, renderH, Bitmap.Config.ARGB_8888);
            PixelCopyApi24.request(sv, fullBitmap, mainHandler,
                    new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int result) {
                            onMainCellFrame(gen, fullBitmap, callback, cropW, cropH,
                                    result);
                        }
                    });
        } catch (Throwable t) {
            // Failure to allocate or to start the copy clears the in-flight flag so later grabs
            // can run.
            grabInFlight = false;
            if (callback != null) callback.onFrame(null);
        }
    }

    public interface FrameCallback {
        /** 在主线程回调；bitmap 可能为 null。 */
        void onFrame(Bitmap bitmap);
    }

    /** 释放取帧、拖动预览等状态，使在途回调失效；保留记忆的展开态。 */
    public void release() {
        // Keeps the remembered expanded state, so shouldRestoreExpanded can still return true
        // afterward.
        release(true);
    }

    /** @param keepExpanded false 时清除记忆的展开态。 */
    public void release(boolean keepExpanded) {
        expanded = false;
        // Bumping the generation makes both kinds of pending PixelCopy result recycle themselves;
        // bumping the token makes preview callbacks and fade end actions do nothing.
        grabGeneration++;
        grabInFlight = false;
        dragGrabInFlight = false;
        resizing = false;
        pendingPreviewFade = false;
        dragPreviewToken++;
        if (dragPreview != null) {
            dragPreview.animate().cancel();
            dragPreview.setVisibility(View.GONE);
            dragPreview.setAlpha(1f);
            dragPreview.setImageDrawable(null);
        }
        dragPreviewShown = false;
        recycleDragPreviewBitmap();
        // Scale is reset before unpinning so the SdkView is not left shrunk or stretched.
        if (sdkView != null && sdkPinnedForDrag) {
            sdkView.setScaleX(1f);
            sdkView.setScaleY(1f);
        }
        unpinSdkForDrag();
        if (!keepExpanded) {
            savedExpanded = false;
        }
        hideTransition(false);
    }

    // ============ 内部实现 ============

    private void initialLayout() {
        // 首屏布局后摆放窗口；未展开时还原记忆的展开态并移到屏外。
        boolean wasExpanded = savedExpanded;
        // Runs with expanded still false, so the window is placed and sized but then parked off
        // screen.
        applyWindowMetrics();
        if (!expanded) {
            // applyWindowMetrics 中的 saveMemory 会覆盖 savedExpanded，这里还原。
            savedExpanded = wasExpanded;
            // Moves the window back above the screen, because applyWindowMetrics set an on-screen
            // translation.
            moveOffscreen();
        }
    }

    /** 移到屏外隐藏；供收拢动画收尾与初始未展开时调用。 */
    private void moveOffscreen() {
        // Parks the window four screen heights above the top.
        b.floatWindow.setTranslationY(activity.getResources().getDisplayMetrics().heightPixels * -4f);
    }

    /** 收拢动画结束后：复位缩放并移到屏外（期间若已重新展开则不动）。 */
    private void collapseOffscreen() {
        // If expand ran during the collapse animation, the reopened window is left where it is.
        if (expanded) return;
        b.floatWindow.setScaleX(1f);
        b.floatWindow.setScaleY(1f);
        moveOffscreen();
    }

    private void hideTransitionFrame() {
        b.transitionOverlay.setVisibility(View.GONE);
        b.transitionOverlay.setAlpha(1f);
        b.transitionThumb.setImageDrawable(null);
    }

    private void applyWindowMetrics() {
        int w = screenWidth();
        int h = screenHeight();
        // Width preference is the current width, then the saved width, then 62% of the screen;
        // layoutForWidth then clamps it.
        int targetW = windowWidth > 0
                ? windowWidth
                : (savedWidth > 0 ? savedWidth : (int) (w * DEFAULT_W_RATIO));
        layoutForWidth(targetW);
        // Reads back the clamped width that layoutWidthOnly stored.
        targetW = windowWidth;

        // First placement only, e.g. on a 1080x2340 root at density 3 with a 669 px window: savedX
        // = 1080 - 669 - 36 = 375, savedY = 1216.8.
        if (Float.isNaN(savedX)) {
            // 初次：水平靠右（留 12dp），纵向约在屏高 52% 处
            savedWidth = targetW;
            savedX = w - targetW - dp(12);
            savedY = h * 0.52f;
        }

        float x = clamp(savedX, 0f, Math.max(0, w - targetW));
        // Only 80 dp must stay visible here because the window height may not be known yet;
        // clampPosition tightens this after the fit recalculation.
        float y = clamp(savedY, 0f, Math.max(0, h - dp(80)));
        b.floatWindow.setTranslationX(x);
        b.floatWindow.setTranslationY(y);

        // 等布局把 videoContainer 实际尺寸排好后再做 fit 重算
        recalcFitAfterLayout();
        // Records the width and the current expanded flag, so callers must set expanded first.
        saveMemory();
    }

    private int layoutForWidth(int targetW) {
        targetW = layoutWidthOnly(targetW);
        LinearLayout.LayoutParams cp = (LinearLayout.LayoutParams) b.videoContainer.getLayoutParams();
        int vw = videoW > 0 ? videoW : 720;
        int vh = videoH > 0 ? videoH : 1280;
        // Video height follows the aspect ratio, e.g. 669 px wide at 720x1280 gives 669*1280/720 =
        // 1189 px.
        int videoHpx = targetW * vh / vw;
        // setLayoutParams requests a layout pass, so it is skipped when the height already
        // matches.
        if (cp.height != videoHpx) {
            cp.height = videoHpx;
            b.videoContainer.setLayoutParams(cp);
        }
        // Returned so a resize tick can scale the pinned SdkView to the new width and height.
        return videoHpx;
    }

    private int layoutWidthOnly(int targetW) {
        // Clamped to [minWidth, maxWidthForHeight], and the clamped value becomes windowWidth.
        targetW = Math.max(minWidth(), Math.min(targetW, maxWidthForHeight()));
        windowWidth = targetW;

        ViewGroup.LayoutParams lp = b.floatWindow.getLayoutParams();
        // Height is forced to WRAP_CONTENT so the window's height follows its children.
        if (lp.width != targetW || lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.width = targetW;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            b.floatWindow.setLayoutParams(lp);
        }
        return targetW;
    }

    private void applyPinnedSdkScale(int targetW, int targetH) {
        if (sdkView == null || !sdkPinnedForDrag) return;
        int sdkW = sdkView.getWidth();
        int sdkH = sdkView.getHeight();
        if (targetW <= 0 || targetH <= 0 || sdkW <= 0 || sdkH <= 0) return;
        // Top-left pivot matches the TOP|LEFT gravity set when pinning, so the scaled view fills
        // the container from its corner.
        sdkView.setPivotX(0f);
        sdkView.setPivotY(0f);
        // Scales the frozen view to the new box, e.g. pinned at 669x1189 and resized to 540x960
        // gives scale 0.807 on both axes.
        sdkView.setScaleX((float) targetW / sdkW);
        sdkView.setScaleY((float) targetH / sdkH);
    }

    private int maxWidthForHeight() {
        int vw = videoW > 0 ? videoW : 720;
        int vh = videoH > 0 ? videoH : 1280;
        // Widest width whose video height still fits availableHeight, e.g. 1800 px available at
        // 720x1280 allows 1012 px; a 1080 px root with 24 dp at density 3 caps it at 1008.
        int heightLimit = availableHeight() * vw / vh;
        int screenLimit = screenWidth() - dp(24);
        // Never returns less than minWidth, so the resize range is never empty.
        return Math.max(minWidth(), Math.min(heightLimit, screenLimit));
    }

    private int availableHeight() {
        int screenH = screenHeight();
        // Screen height minus the 120 dp margin and both bar heights, but at least 120 dp.
        return Math.max(screenH - dp(SAFE_MARGIN_DP) - HANDLE_H - BOTTOM_H, dp(MIN_AVAILABLE_H_DP));
    }

    private void saveMemory() {
        savedWidth = windowWidth;
        // expanded 须已更新为本次状态再调用，否则记到上一态。
        savedExpanded = expanded;
    }

    private int screenWidth() {
        // Uses the root view once laid out, and the display metrics before the first layout.
        return b.multiRoot.getWidth() > 0
                ? b.multiRoot.getWidth()
                : activity.getResources().getDisplayMetrics().widthPixels;
    }

    private int screenHeight() {
        return b.multiRoot.getHeight() > 0
                ? b.multiRoot.getHeight()
                : activity.getResources().getDisplayMetrics().heightPixels;
    }

    private int minWidth() {
        return (int) (screenWidth() * MIN_W_RATIO);
    }

    /** 记忆为展开态且已有记忆位置时返回 true。 */
    public static boolean shouldRestoreExpanded() {
        return savedExpanded && !Float.isNaN(savedX);
    }

    // ===== 悬浮窗拖动（handle_bar） =====

    private void bindGestures() {
        // 仅 handle_bar 可拖动窗口。
        b.handleBar.setOnTouchListener((v, event) -> {
            // Only the handle bar moves the window; the drag consumes every event it handles.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Drag start is recorded as raw screen coordinates plus the window
                    // translation, so the motion is independent of the handle's own position.
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downTransX = b.floatWindow.getTranslationX();
                    downTransY = b.floatWindow.getTranslationY();
                    dragged = false;
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float dxRaw = event.getRawX() - downRawX;
                    float dyRaw = event.getRawY() - downRawY;
                    // 6 dp of slop before a drag starts; once exceeded, the rest of the gesture
                    // keeps dragging until the next ACTION_DOWN.
                    if (dragged || Math.abs(dxRaw) > dp(6) || Math.abs(dyRaw) > dp(6)) {
                        dragged = true;
                    }
                    if (!dragged) return true;
                    int w = screenWidth();
                    int h = screenHeight();
                    int fw = windowWidth;
                    int fh = b.floatWindow.getHeight();
                    // Keeps the whole window on screen using its laid-out height.
                    float nx = clamp(downTransX + dxRaw, 0, Math.max(0, w - fw));
                    float ny = clamp(downTransY + dyRaw, 0, Math.max(0, h - fh));
                    b.floatWindow.setTranslationX(nx);
                    b.floatWindow.setTranslationY(ny);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    // A tap without movement leaves the saved position unchanged.
                    if (dragged) {
                        savedX = b.floatWindow.getTranslationX();
                        savedY = b.floatWindow.getTranslationY();
                        saveMemory();
                    }
                    return true;
                default:
                    // Other actions, including ACTION_CANCEL, are not consumed here.
                    return false;
            }
        });

        // Edge 0 is the left dot and edge 1 the right dot; the value flips the sign of the
        // horizontal movement.
        b.dotLeft.setOnTouchListener(createResizeListener(0));
        b.dotRight.setOnTouchListener(createResizeListener(1));
    }

    private View.OnTouchListener createResizeListener(int edge) {
        return (v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downRawX = event.getRawX();
                startWidth = windowWidth;
                startX = b.floatWindow.getX();
                startY = b.floatWindow.getY();
                resizing = true;
                lastResizeTick = 0L;
                resizeClampNotified = false;
                // Freezing the SdkView size lets move ticks scale it instead of relaying out the
                // video view.
                pinSdkForDrag();
                // When pinning did not take, the whole gesture uses the direct relayout path.
                if (!sdkPinnedForDrag) {
                    dragPreviewFailed = true;
                    Log.w(TAG, "SdkView 钉住失败（尺寸未就绪？）→ 本次手势降级为实时重排");
                }
                // Asynchronously fetches a blurred frame that covers the scaled view while the
                // finger moves.
                startDragPreviewGrab();
                return true;
            }

            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    long now = SystemClock.uptimeMillis();
                    // Throttles to one handled move per RESIZE_TICK_MS.
                    if (now - lastResizeTick < RESIZE_TICK_MS) return true;
                    lastResizeTick = now;

                    float dx = event.getRawX() - downRawX;
                    // Dragging the left dot leftwards gives a negative dx, which must grow the
                    // width, e.g. dx = -50 on edge 0 gives delta +50.
                    int delta = (int) (edge == 0 ? -dx : dx);
                    int minW = minWidth();
                    int maxW = maxWidthForHeight();
                    int naturalW = startWidth + delta;
                    int nw = Math.max(minW, Math.min(naturalW, maxW));
                    // The limit test uses the unclamped width, so sitting at or beyond either
                    // bound counts.
                    boolean atLimit = naturalW <= minW || naturalW >= maxW;
                    if (atLimit && !resizeClampNotified) {
                        resizeClampNotified = true;
                        Toast.makeText(activity, "已到缩放边界", Toast.LENGTH_SHORT).show();
                    } else if (!atLimit) {
                        resizeClampNotified = false;
                    }
                    int videoHpx = layoutForWidth(nw);
                    // Fallback path: undo any pinned scale, unpin, and let recalcSdkView size the
                    // view for the new container each tick.
                    if (dragPreviewFailed) {
                        if (sdkPinnedForDrag) {
                            sdkView.setScaleX(1f);
                            sdkView.setScaleY(1f);
                            unpinSdkForDrag();
                        }
                        recalcSdkView();
                    } else {
                        applyPinnedSdkScale(windowWidth, videoHpx);
                    }
                    // 左边拖动时锚定右边缘（左移 x）；右边拖动保持 startX。
                    float nx = edge == 0 ? startX - (windowWidth - startWidth) : startX;
                    b.floatWindow.setX(nx);
                    b.floatWindow.setY(startY);
                    // Stored so commitResize applies the same width the last tick showed.
                    pendingWidth = nw;
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // UP and CANCEL both end the resize so the SdkView is never left pinned.
                    commitResize();
                    return true;
            }
            return true;
        };
    }

    private void commitResize() {
        // Guarded so collapse and the gesture end can both call it and only the first one acts.
        if (!resizing) return;
        resizing = false;
        // Back to scale 1 on both paths: a preview that failed after move ticks scaled the pinned
        // view leaves that scale until here.
        if (sdkView != null) {
            sdkView.setScaleX(1f);
            sdkView.setScaleY(1f);
        }
        unpinSdkForDrag();
        // Falls back to the current width when no move tick ran.
        int w = pendingWidth > 0 ? pendingWidth : windowWidth;
        layoutForWidth(w);
        pendingWidth = 0;
        // The final position is clamped fully on screen, written back to the view and saved.
        savedX = clamp(b.floatWindow.getX(), 0f, Math.max(0, screenWidth() - windowWidth));
        savedY = clamp(b.floatWindow.getY(), 0f, Math.max(0, screenHeight() - b.floatWindow.getHeight()));
        b.floatWindow.setX(savedX);
        b.floatWindow.setY(savedY);
        // The preview stays visible until onFitRecalculated runs, hiding the relayout of the real
        // view.
        pendingPreviewFade = true;
        recalcFitAfterLayout();
        saveMemory();
        // A video size received during the gesture is applied now, running a second layout pass.
        if (pendingVideoSizeApply) {
            pendingVideoSizeApply = false;
            applyWindowMetrics();
        }
    }

    private void recalcFitAfterLayout() {
        View vc = b.videoContainer;
        fitRecalcPending = true;
        // The shared done flag ensures only one of the layout listener and the timeout does the
        // recalculation.
        final boolean[] done = {false};
        final View.OnLayoutChangeListener[] lis = new View.OnLayoutChangeListener[1];
        lis[0] = (v, l, t, r, btm, ol, ot, or, ob) -> {
            // Layouts with zero width are ignored because the container is not sized yet.
            if (done[0] || r - l <= 0) return;
            done[0] = true;
            v.removeOnLayoutChangeListener(lis[0]);
            fitRecalcPending = false;
            recalcSdkView();
            clampPosition();
            onFitRecalculated();
        };
        vc.addOnLayoutChangeListener(lis[0]);
        // Fallback after 32 ms in case no layout pass reaches the container, e.g. when its size
        // did not change.
        vc.postDelayed(() -> {
            if (!done[0]) {
                done[0] = true;
                vc.removeOnLayoutChangeListener(lis[0]);
                fitRecalcPending = false;
                recalcSdkView();
                clampPosition();
                onFitRecalculated();
            }
        }, 32);
    }

    private void onFitRecalculated() {
        // Only a finished resize fades the preview; other recalculations leave it alone.
        if (!pendingPreviewFade) return;
        pendingPreviewFade = false;
        hideDragPreview();
    }

    private void pinSdkForDrag() {
        if (sdkView == null) return;
        int w = sdkView.getWidth();
        int h = sdkView.getHeight();
        if (w <= 0 || h <= 0) return;
        ViewGroup.LayoutParams clp = sdkView.getLayoutParams();
        // Only FrameLayout params can be pinned; otherwise sdkPinnedForDrag stays false and the
        // gesture falls back to relayout.
        if (!(clp instanceof FrameLayout.LayoutParams)) return;
        FrameLayout.LayoutParams sl = (FrameLayout.LayoutParams) clp;
        // Freezes the current pixel size and anchors top-left, matching the pivot used by
        // applyPinnedSdkScale.
        sl.width = w;
        sl.height = h;
        sl.gravity = Gravity.TOP | Gravity.LEFT;
        sdkView.setLayoutParams(sl);
        sdkPinnedForDrag = true;
    }

    private void unpinSdkForDrag() {
        if (!sdkPinnedForDrag) return;
        sdkPinnedForDrag = false;
        if (sdkView == null) return;
        ViewGroup.LayoutParams clp = sdkView.getLayoutParams();
        if (!(clp instanceof FrameLayout.LayoutParams)) return;
        FrameLayout.LayoutParams sl = (FrameLayout.LayoutParams) clp;
        // Only gravity is restored; the pinned width and height remain in the params.
        sl.gravity = Gravity.CENTER;
        sdkView.setLayoutParams(sl);
    }

    private void ensureDragPreview() {
        if (dragPreview != null) return;
        ImageView iv = new ImageView(activity);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        iv.setLayoutParams(lp);
        // Inserted at index 1, or 0 when the container is empty, so it draws above the first child
        // and below any later ones.
        int sdkIndex = Math.min(1, b.videoContainer.getChildCount());
        b.videoContainer.addView(iv, sdkIndex);
        dragPreview = iv;
    }

    private void startDragPreviewGrab() {
        // Read before resetDragPreview, which does not change it, so the decision reflects the pin
        // attempt just made.
        final boolean pinned = sdkPinnedForDrag;
        // The reset bumps the token, so any preview grab still pending from an earlier gesture is
        // ignored.
        resetDragPreview();
        // Clears a failure left from an earlier gesture; when unpinned, the failure flag set by
        // the caller stays.
        if (pinned) dragPreviewFailed = false;
        if (!pinned) return;
        // Another preview grab is still pending; this gesture gets no preview, and no failure is
        // recorded.
        if (dragGrabInFlight) return;

        final int token = dragPreviewToken;
        grabForDragPreview(bitmap -> {
            // A null frame switches the gesture to relayout, but only if no newer reset has
            // happened.
            if (bitmap == null) {
                if (token == dragPreviewToken) {
                    dragPreviewFailed = true;
                    Log.w(TAG, "拖动预览抓帧失败/不可用 → 本次手势降级为实时重排（会有卡顿）");
                }
                return;
            }
            if (token != dragPreviewToken) {
                if (!bitmap.isRecycled()) bitmap.recycle();
                return;
            }
            // The frame arrived after the gesture ended, the session stopped, or a transition
            // overlay appeared, so it is dropped.
            if (!resizing || !callback.isRunningState() || b.transitionOverlay.getVisibility() == View.VISIBLE) {
                if (!bitmap.isRecycled()) bitmap.recycle();
                return;
            }
            ensureDragPreview();
            // The preview now owns the bitmap; hideDragPreview, resetDragPreview or release
            // recycles it.
            dragPreviewBitmap = bitmap;
            dragPreview.setImageBitmap(bitmap);
            dragPreview.setAlpha(1f);
            dragPreview.setVisibility(View.VISIBLE);
            dragPreviewShown = true;
        });
    }

    private void hideDragPreview() {
        // Nothing is shown, so a plain reset replaces the fade.
        if (dragPreview == null || !dragPreviewShown) {
            resetDragPreview();
            return;
        }
        dragPreviewShown = false;
        // The end action checks this token so it does not blank a preview shown after the fade
        // began.
        final int token = ++dragPreviewToken;
        final Bitmap old = dragPreviewBitmap;
        dragPreviewBitmap = null;
        dragPreview.animate().cancel();
        dragPreview.animate()
                .alpha(0f).setDuration(DRAG_PREVIEW_FADE_MS)
                .withEndAction(() -> {
                    if (token == dragPreviewToken && dragPreview != null) {
                        dragPreview.setVisibility(View.GONE);
                        dragPreview.setAlpha(1f);
                        dragPreview.setImageDrawable(null);
                    }
                    // The old bitmap is recycled only after the fade, since the ImageView draws it
                    // until then; this happens even if the token changed.
                    if (old != null && !old.isRecycled()) old.recycle();
                })
                .start();
    }

    private void resetDragPreview() {
        // Bumping the token makes pending grab callbacks and fade end actions do nothing.
        dragPreviewToken++;
        if (dragPreview != null) {
            dragPreview.animate().cancel();
            dragPreview.setVisibility(View.GONE);
            dragPreview.setAlpha(1f);
            dragPreview.setImageDrawable(null);
        }
        dragPreviewShown = false;
        recycleDragPreviewBitmap();
    }

    private void recycleDragPreviewBitmap() {
        Bitmap old = dragPreviewBitmap;
        dragPreviewBitmap = null;
        if (old != null && !old.isRecycled()) old.recycle();
    }

    private void recalcSdkView() {
        if (sdkView == null) return;
        // result[1] is used as the container height; a null result leaves the layout unchanged.
        int[] result = FitSizeCalculator.recalcSized(b.videoContainer, sdkView, videoW, videoH, 100);
        if (result == null) return;
        if (b.videoContainer.getLayoutParams().height != result[1]) {
            b.videoContainer.getLayoutParams().height = result[1];
            b.videoContainer.setLayoutParams(b.videoContainer.getLayoutParams());
        }
    }

    private void clampPosition() {
        if (!expanded) return;
        // Skipped while the window is animating, resizing or awaiting the fit recalculation,
        // because its size or position is still changing.
        if (b.floatWindow.getAlpha() < 1f
                || b.floatWindow.getScaleX() < 1f
                || resizing || fitRecalcPending) {
            return;
        }
        int w = screenWidth();
        int h = screenHeight();
        int fw = windowWidth;
        int fh = b.floatWindow.getHeight();
        float nx = clamp(b.floatWindow.getTranslationX(), 0, Math.max(0, w - fw));
        float ny = clamp(b.floatWindow.getTranslationY(), 0, Math.max(0, h - fh));
        b.floatWindow.setTranslationX(nx);
        b.floatWindow.setTranslationY(ny);
        // The clamped position becomes the remembered one.
        savedX = nx;
        savedY = ny;
        saveMemory();
    }

    private static float clamp(float v, float min, float max) {
        // Checks min first, e.g. clamp(-5, 0, 400) = 0 and clamp(500, 0, 400) = 400; callers pass
        // max(0, ...) so max is never below min.
        return v < min ? min : Math.min(v, max);
    }

    private int dp(int v) {
        // Truncates toward zero, e.g. 12 dp at density 2.75 gives 33 px.
        return (int) (v * activity.getResources().getDisplayMetrics().density);
    }

    private void grabForDragPreview(final FrameCallback callback) {
        // Separate in-flight flag from the main grab, so a preview grab and a thumbnail grab can
        // overlap.
        if (dragGrabInFlight) {
            if (callback != null) callback.onFrame(null);
            return;
        }
        if (!this.callback.isRunningState() || sdkView == null) {
            if (callback != null) callback.onFrame(null);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (callback != null) callback.onFrame(null);
            return;
        }
        final SurfaceView sv = findSurfaceView(sdkView);
        if (sv == null || sv.getWidth() <= 0 || sv.getHeight() <= 0) {
            if (callback != null) callback.onFrame(null);
            return;
        }
        final int gen = grabGeneration;
        dragGrabInFlight = true;
        try {
            final int surfaceW = sv.getWidth();
            final int surfaceH = sv.getHeight();
            final int videoContainerW = b.videoContainer.getWidth();
            // Preview width is half the container width clamped to [120, 480], e.g. 669 gives 334,
            // 1200 gives 480, and 0 (not laid out) gives 240.
            final int targetW = Math.max(DRAG_PREVIEW_MAX_W / 4,
                    Math.min(videoContainerW > 0 ? videoContainerW / 2 : DRAG_PREVIEW_MAX_W / 2,
                            DRAG_PREVIEW_MAX_W));
            // e.g. a 1080x1920 surface with target 334 gives 334x593 and renders at 668x1187,
            // twice the target but capped by the surface width.
            final int targetH = Math.max(1, (surfaceH * targetW) / surfaceW);
            final int renderW = Math.max(1, Math.min(surfaceW, targetW * 2));
            final int renderH = Math.max(1, (surfaceH * renderW) / surfaceW);
            final Bitmap fullBitmap = Bitmap.createBitmap(renderW, renderH, Bitmap.Config.ARGB_8888);
            PixelCopyApi24.request(sv, fullBitmap, mainHandler, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int result) {
                    onDragPreviewFrame(gen, fullBitmap, callback, targetW, targetH, result);
                }
            });
        } catch (Throwable t) {
            dragGrabInFlight = false;
            if (callback != null) callback.onFrame(null);
        }
    }

    /** 多级缩小（1/4、再 1/4、再 1/2，最小 6px）后放大回目标尺寸，借双线性过滤得到轻量模糊；出错时异常照常抛出。 */
    private Bitmap downscaleAndBlur(Bitmap src, int targetW, int targetH) {
        if (src == null || src.isRecycled()) return null;
        Bitmap stepA = null;
        Bitmap stepB = null;
        Bitmap stepC = null;
        try {
            // e.g. target 334x593 shrinks to 83x148, then 20x37, then 10x18, and is scaled back to
            // 334x593; the 6 px floor applies to small targets.
            int midW = Math.max(6, targetW / 4);
            int midH = Math.max(6, targetH / 4);
            stepA = Bitmap.createScaledBitmap(src, midW, midH, true);
            int tinyW = Math.max(6, midW / 4);
            int tinyH = Math.max(6, midH / 4);
            stepB = Bitmap.createScaledBitmap(stepA, tinyW, tinyH, true);
            int microW = Math.max(6, tinyW / 2);
            int microH = Math.max(6, tinyH / 2);
            stepC = Bitmap.createScaledBitmap(stepB, microW, microH, true);
            // The final bitmap is returned to the caller and not recycled here.
            return Bitmap.createScaledBitmap(stepC, targetW, targetH, true);
        } finally {
            // createScaledBitmap may return its input when sizes match, so each step is compared
            // with earlier ones before recycling.
            if (stepA != null && stepA != src && !stepA.isRecycled()) stepA.recycle();
            if (stepB != null && stepB != src && stepB != stepA && !stepB.isRecycled()) stepB.recycle();
            if (stepC != null && stepC != src && stepC != stepB && !stepC.isRecycled()) stepC.recycle();
        }
    }

    /** PixelCopy 完成后（主线程）处理主控取帧结果：下采样模糊后回调；代次过期则丢弃。 */
    private void onMainCellFrame(final int gen, final Bitmap src, final FrameCallback callback, final int targetW, final int targetH, final int result) {
        // Cleared before the generation check so a stale result still frees the slot for the next
        // grab.
        grabInFlight = false;
        if (gen != grabGeneration) {
            if (!src.isRecycled()) src.recycle();
            return;
        }
        Bitmap bitmap = null;
        if (result == PixelCopy.SUCCESS && !src.isRecycled()) {
            Bitmap blurred = null;
            try {
                blurred = downscaleAndBlur(src, targetW, targetH);
            } catch (Throwable t) {
                blurred = null;
            }
            // If blurring threw or returned null, a plain scaled copy is tried; if that also fails
            // the callback gets null.
            if (blurred == null) {
                try {
                    blurred = Bitmap.createScaledBitmap(src, targetW, targetH, true);
                } catch (Throwable ignored) {
                }
            }
            bitmap = blurred;
            // The source is recycled unless it is the returned bitmap; the callback's receiver
            // owns the result.
            if (src != bitmap && !src.isRecycled()) src.recycle();
        } else if (!src.isRecycled()) {
            src.recycle();
        }
        if (callback != null) callback.onFrame(bitmap);
    }

    /**
     * Wraps the API 24 PixelCopy call; callers reach it only after their SDK_INT check.
     */
    static final class PixelCopyApi24 {
        private PixelCopyApi24() {
        }

        public static void request(SurfaceView source, Bitmap dest, Handler handler,
                            PixelCopy.OnPixelCopyFinishedListener listener) {
            // The platform method takes the listener before the handler, so the arguments are
            // reordered here.
            PixelCopy.request(source, dest, listener, handler);
        }
    }

    /**
     * Same steps as onMainCellFrame but clears the preview in-flight flag; both grab kinds share
     * grabGeneration, so release invalidates both.
     */
    private void onDragPreviewFrame(final int gen, final Bitmap src, final FrameCallback callback, final int targetW, final int targetH, final int result) {
        dragGrabInFlight = false;
        if (gen != grabGeneration) {
            if (!src.isRecycled()) src.recycle();
            return;
        }
        Bitmap bitmap = null;
        if (result == PixelCopy.SUCCESS && !src.isRecycled()) {
            Bitmap blurred = null;
            try {
                blurred = downscaleAndBlur(src, targetW, targetH);
            } catch (Throwable t) {
                blurred = null;
            }
            if (blurred == null) {
                try {
                    blurred = Bitmap.createScaledBitmap(src, targetW, targetH, true);
                } catch (Throwable ignored) {
                }
            }
            bitmap = blurred;
            if (src != bitmap && !src.isRecycled()) src.recycle();
        } else if (!src.isRecycled()) {
            src.recycle();
        }
        if (callback != null) callback.onFrame(bitmap);
    }

    /** 深度优先查找视图树中的第一个 SurfaceView。 */
    private static SurfaceView findSurfaceView(View v) {
        if (v == null) return null;
        if (v instanceof SurfaceView) return (SurfaceView) v;
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurfaceView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
