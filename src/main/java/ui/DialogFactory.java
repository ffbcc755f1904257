/*
 * Builds the app's dialogs and two small view helpers. createDialog wraps a given view in an
 * AlertDialog whose window is transparent. createLoading feeds it the inflated loading layout as a
 * non-cancelable dialog wrapped in LoadingIndicator. The helpers search a view subtree and read
 * the screen size in pixels from the application context.
 */
package ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.cloudphone.databinding.ModuleLoadingBinding;

import common.AppContext;
import common.LoadingIndicator;

public final class DialogFactory {
    private DialogFactory() {}

    /** 以 view 为内容的对话框，窗口背景透明，由布局自己绘制卡片。 */
    public static AlertDialog createDialog(Context context, boolean cancelable, View view) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(cancelable).create();
        // Outside taps follow the same flag, so a non-cancelable dialog also ignores them.
        dialog.setCanceledOnTouchOutside(cancelable);
        // Guarded because getWindow may return null, in which case the default background stays.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public static LoadingIndicator createLoading(Context context) {
        ModuleLoadingBinding binding = ModuleLoadingBinding.inflate(LayoutInflater.from(context));
        return new LoadingIndicator(createDialog(context, false, binding.getRoot()));
    }

    /** 在 rootView 的子树（不含 rootView 本身）中按 id 查找视图。 */
    public static View findView(View rootView, int id) {
        // A leaf view has no children to search, so it yields null even when its own id matches.
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Children are tried in order and the first hit wins, so with duplicate ids the
            // earliest child's subtree decides.
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }

    /** 屏幕宽高（像素） */
    public static Pair<Integer, Integer> getScreenSize() {
        // Requires AppContext.applicationContext to be set before the call.
        DisplayMetrics metrics = AppContext.applicationContext.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }
}
