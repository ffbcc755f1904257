/*
 * Lets one Runnable class carry several deferred UI actions. The constructor stores a target, an
 * argument and an action code. run later casts the target and argument to the types that code
 * expects and calls the matching static method. Posting the runnable to the UI thread is left to
 * the caller.
 */
package ui;

import com.vallenix.cloudphone.entity.CloudBaidu;
import com.vallenix.cloudphone.entity.CloudMulti;
import com.vallenix.cloudphone.entity.CloudMultiListener;
import com.vallenix.cloudphone.entity.mTextView;
import com.vallenix.cloudphone.entity.mVerticalTextView;

/**
 * 投递到界面线程的延后动作，action 选择目标：1 开流超时收起加载框，2 刷新延迟显示，
 * 3 新加从控按全局开关限制，4/5 群控启动参数错误/异常通知，
 * 7 按宽度截断文字，8 按高度截断竖排文字。
 */
public final class DeviceSelectRunnable implements Runnable {
    private final Object target;
    private final Object arg;
    /**
     * A code with no case in the switch makes run do nothing.
     */
    private final int action;

    public DeviceSelectRunnable(Object target, Object arg, int action) {
        this.target = target;
        this.arg = arg;
        this.action = action;
    }

    @Override
    public void run() {
        // The casts are not checked until run. For example, action 2 with a target that is not a
        // CloudBaidu throws ClassCastException when run executes, not at construction.
        switch (action) {
            case 1:
                CloudBaidu.runStartVideoTask((CloudBaidu) target);
                break;
            case 2:
                CloudBaidu.runPlayInfoTask((CloudBaidu) target, (String) arg);
                break;
            case 3:
                CloudMulti.applySlaveRestrictions((CloudMulti) target, (String) arg);
                break;
            case 4:
                CloudMulti.dispatchStartArgError((CloudMultiListener) target, (IllegalArgumentException) arg);
                break;
            case 5:
                CloudMulti.dispatchStartException((CloudMultiListener) target, (Throwable) arg);
                break;
            case 7:
                mTextView.applyAdaptiveText((mTextView) target, (String) arg);
                break;
            case 8:
                mVerticalTextView.applyVerticalAdaptiveText((mVerticalTextView) target, (String) arg);
                break;
        }
    }
}
