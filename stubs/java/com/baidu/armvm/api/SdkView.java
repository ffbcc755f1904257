// Stand-in for the streaming SDK's video view (com.baidu.armvm.api.SdkView): a FrameLayout holding
// the SurfaceView the SDK would render the remote screen into.
package com.baidu.armvm.api;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class SdkView extends FrameLayout {
    public final SurfaceView surfaceView;

    public SdkView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
