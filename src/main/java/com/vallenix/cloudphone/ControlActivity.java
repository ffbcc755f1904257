/*
 * Shows one cloud phone's video stream with on-screen controls, and sends the user's input,
 * settings and maintenance requests for that device. onCreate checks the static nowDevice index
 * against deviceList and builds a CloudBaidu cloudInterface. It then inflates one of three layouts
 * chosen by displayMode, adds an SdkView, starts the screen cast and sizes the view once layout
 * has run. Each settings change is saved to mAppData.setting, and then restartControl finishes the
 * activity and relaunches it with the same intent, so the constructor and field initializers read
 * the new values. The static fields nowDevice, deviceList, isRetry and retryUuid carry state
 * across those restarts.
 */
package com.vallenix.cloudphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.vallenix.cloudphone.databinding.ActivityControlBinding;
import com.vallenix.cloudphone.databinding.ActivityControlFullBinding;
import com.vallenix.cloudphone.databinding.ActivityControlSimpleBinding;
import com.vallenix.cloudphone.databinding.ItemClipboardBinding;
import com.vallenix.cloudphone.databinding.ItemMoreBinding;
import com.vallenix.cloudphone.databinding.ItemRebootAlertBinding;
import com.vallenix.cloudphone.databinding.ItemSidebarButtonBinding;
import com.vallenix.cloudphone.databinding.ItemSimpleButtonBinding;
import com.vallenix.cloudphone.databinding.ItemSimpleControlBinding;
import com.vallenix.cloudphone.entity.CloudBaidu;
import com.vallenix.cloudphone.entity.CloudInterface;
import com.vallenix.cloudphone.entity.Device;
import com.vallenix.cloudphone.entity.mTextView;
import com.vallenix.cloudphone.helper.DeviceListWebBridge;
import com.vallenix.cloudphone.helper.OrientationManager;
import com.vallenix.cloudphone.helper.mAppData;
import com.vallenix.cloudphone.helper.mPublicTool;
import com.baidu.armvm.api.SdkView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.DialogFactory;
import common.RequestParams;
import common.ActionListener;
import common.AppContext;
import common.ClickAction;
import common.HttpClient;
import common.LogUtil;
import common.TextCallback;
import common.RequestParamsBuilder;

public class ControlActivity extends Activity {
    /**
     * Index into deviceList of the device being shown; -1 means none. onCreate finishes at once
     * when it is out of range, and toDevice changes it before each restart.
     */
    public static int nowDevice = -1;
    /**
     * Device list that is read by onCreate, toDevice, the device dialog and group control; the
     * reference is final but its contents are not.
     */
    public static final ArrayList<Device> deviceList = new ArrayList<>();
    /**
     * The pattern gives an underscore-separated timestamp for screenshot file names, so the names
     * contain no spaces or colons.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
    /**
     * Folder relative to the external storage root where downloaded screenshots are written.
     */
    private static String pictureDir = "Pictures/AceBot";

    /**
     * One-shot flag read by startVideo: when it is set, the next start reuses retryUuid, sends
     * cast mode 2 and clears the flag.
     */
    public static boolean isRetry = false;
    /**
     * Regenerated on every non-retry start, so a retry carries the id of the most recent fresh
     * start.
     */
    private static String retryUuid = String.valueOf(UUID.randomUUID());
    /**
     * Fixed in the constructor from settings: 1 is full mode, 3 is no-rotate, and 2 is the
     * default; changing it requires restartControl.
     */
    private final int displayMode;
    /**
     * Container, taken from whichever layout drawUI inflated, that receives the SdkView in
     * onCreate.
     */
    private FrameLayout sdkViewParent;
    /**
     * Set by the mode 2/3 and simple branches of drawUI but left null in mode 1, which
     * showMoreDialog uses to hide the rotate option.
     */
    View titleBar;
    private View navBar;
    private View sdkView;
    private View rootView;
    /**
     * Assigned only in the mode 2/3 branch of drawUI; reCalculateViewSize measures it only in
     * modes other than 1, 4 and 5.
     */
    private View sideBar;
    /**
     * Views recoloured by updateDelay: TextViews get the delay text, and any other entry (the mode
     * 1 float ball) is cast to ImageView and tinted.
     */
    private final ArrayList delayText = new ArrayList();
    /**
     * mTextView labels that setButtonListener fills with the device name and wires to open the
     * device list.
     */
    private final ArrayList infoText = new ArrayList();
    private Device device;
    CloudInterface cloudInterface;
    private OrientationManager orientationManager;
    /**
     * Stored quality index read at construction; the spinner restarts the activity only when the
     * user picks a different index.
     */
    final int qualitySelect = mAppData.setting.getQualitySelect();
    /**
     * Display names whose order matches the stored quality index 0 to 2.
     */
    static final String[] qualityNameList = new String[]{"高清", "标清", "极速"};
    /**
     * -1 marks the colour as not loaded yet; updateDelay resolves both colours on its first call.
     */
    private int greenColor = -1;
    private int redColor = -1;

    /**
     * displayMode is computed here, before onCreate, so it stays fixed for this instance.
     */
    public ControlActivity() {
        this.displayMode = getDisplayMode();
    }

    /**
     * Full mode wins over the rotate setting. For example, full off with noRotate on gives 3, and
     * both off gives 2.
     */
    private int getDisplayMode() {
        if (mAppData.setting.getFullMode()) {
            return 1;
        } else {
            return mAppData.setting.getNoRotate() ? 3 : 2;
        }
    }

    private void setClipboardItem(EditText textEditText, ImageView buttonImage, String baseText, TextCallback onClipChange) {
        // The text is filled before the watcher is attached, so loading the saved value does not
        // write it back to settings.
        textEditText.setText(baseText);
        // Sending passes null to onClipChange, which the dialog treats as a request to close; text
        // edits pass the new text so it can be saved.
        buttonImage.setOnClickListener(v -> {
            if (cloudInterface != null) {
                // Sends the slot's current text to the cloud phone as typed input.
                cloudInterface.inputString(String.valueOf(textEditText.getText()));
            }
            onClipChange.onText(null);
        });
        // Fires on every edit, so the matching setting is saved one keystroke at a time.
        textEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                onClipChange.onText(String.valueOf(textEditText.getText()));
            }
        });
    }

    /**
     * Places the ball at the position stored for the current orientation and makes it draggable
     * inside the given bounds. A tap without a drag runs the listener.
     */
    private void setFloatBall(View floatBall, int width, int height, ActionListener listener) {
        boolean isPortrait = isPortrait();
        floatBall.setX(isPortrait ? mAppData.setting.getFloatSiteX() : mAppData.setting.getFloatSiteXL());
        floatBall.setY(isPortrait ? mAppData.setting.getFloatSiteY() : mAppData.setting.getFloatSiteYL());
        // Atomic holders give the touch lambda mutable state that lasts across the events of one
        // gesture.
        final AtomicBoolean moved = new AtomicBoolean(false);
        final AtomicInteger downRawX = new AtomicInteger();
        final AtomicInteger downRawY = new AtomicInteger();
        final AtomicInteger startViewX = new AtomicInteger();
        final AtomicInteger startViewY = new AtomicInteger();

        floatBall.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();

            switch (action) {
                // Records the screen position of the finger and the view's start position;
                // returning true keeps the rest of the gesture coming to this listener.
                case MotionEvent.ACTION_DOWN: {
                    downRawX.set((int) event.getRawX());
                    downRawY.set((int) event.getRawY());
                    startViewX.set((int) v.getX());
                    startViewY.set((int) v.getY());
                    moved.set(false);
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    int currentRawX = (int) event.getRawX();
                    int currentRawY = (int) event.getRawY();

                    // The offsets are measured from the down point, not from the previous move, so
                    // the new position is always the start position plus the total movement and
                    // small errors do not add up.
                    int dx = currentRawX - downRawX.get();
                    int dy = currentRawY - downRawY.get();

                    if (!moved.get()) {
                        // 移动超过 4px(16平方距离) 才认为是拖动
                        if ((dx * dx + dy * dy) < 16) return true;
                        moved.set(true);
                    }

                    // Example: a start at 300,500 and a finger moved by 40,-20 gives 340,480.
                    int newX = startViewX.get() + dx;
                    int newY = startViewY.get() + dy;

                    // A move that would leave the range 0 to width-100 or 0 to height-100 is
                    // dropped, so the ball stays at its last valid spot. With a width of 1080, for
                    // example, newX may be at most 980.
                    if (newX < 0 || newX > width - 100 || newY < 0 || newY > height - 100) {
                        return true;
                    }

                    v.setX(newX);
                    v.setY(newY);

                    // Every accepted move is saved to the portrait or landscape slot that
                    // setFloatBall read from, so each orientation keeps its own position.
                    if (isPortrait) {
                        mAppData.setting.setFloatSiteX(newX);
                    } else {
                        mAppData.setting.setFloatSiteXL(newX);
                    }
                    if (isPortrait) {
                        mAppData.setting.setFloatSiteY(newY);
                    } else {
                        mAppData.setting.setFloatSiteYL(newY);
                    }
                    return true;
                }
                // A gesture that never passed the 4 px threshold counts as a tap, even if the
                // finger moved slightly.
                case MotionEvent.ACTION_UP: {
                    if (!moved.get()) {
                        // 没有滑动，判定为点击
                        listener.run();
                    }
                    return true;
                }
            }
            // Other actions, such as a cancel, are consumed without triggering a tap.
            return true;
        });
    }

    /**
     * Needs the root's measured size as the drag bounds, so it is meant to run after layout; a tap
     * on the ball shows the controls popup.
     */
    static void onFloatBallLayout(ControlActivity activity, ActivityControlFullBinding binding, AlertDialog mainPopupWindow) {
        activity.setFloatBall(binding.floatBall, binding.getRoot().getMeasuredWidth(), binding.getRoot().getMeasuredHeight(), mainPopupWindow::show);
    }

    /**
     * Chooses one of four drawables from the layout style and the flag passed in, then sets it as
     * the button background.
     */
    private void applyMuteBackground(View button, boolean isMute, boolean simple) {
        int id = simple ?
                (isMute ? R.drawable.background_spinner_pop : R.drawable.background_cron_stroke)
                : (isMute ? R.drawable.control_button_clik_style : R.drawable.background_control_cron_stroke);
        button.setBackground(getResources().getDrawable(id));
    }

    /**
     * Inflates a grid item for simple modes or a sidebar item otherwise, sets the icon and label,
     * and appends it to the parent. The click goes to the inner view in the grid item and to the
     * root in the sidebar item.
     */
    private void createIconText(ViewGroup parent, boolean simple, int iconId, String text, ClickAction callback) {
        View view;
        ImageView icon;
        TextView textView;
        if (simple) {
            ItemSimpleButtonBinding button = ItemSimpleButtonBinding.inflate(LayoutInflater.from(this));
            icon = button.icon;
            textView = button.text;
            if (callback != null) {
                button.view.setOnClickListener(callback::onAction);
            }
            view = button.getRoot();
        } else {
            ItemSidebarButtonBinding button = ItemSidebarButtonBinding.inflate(LayoutInflater.from(this));
            view = button.getRoot();
            icon = button.icon;
            textView = button.text;
            if (callback != null) {
                button.getRoot().setOnClickListener(callback::onAction);
            }
        }

        icon.setImageResource(iconId);
        textView.setText(text);
        parent.addView(view);
        if (simple) {
            // Grid specs with weight 1 make the buttons share the row and column space evenly; the
            // params are set after addView.
            view.setLayoutParams(new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f)));
        }
    }

    private void drawUI() {
        // Modes 1, 4 and 5 use the popup grid style; modes 2 and 3 use the inline sidebar.
        boolean simple = displayMode == 1 || displayMode == 4 || displayMode == 5;
        // Full mode: the video fills the screen, and a floating ball opens a popup that holds the
        // controls.
        if (displayMode == 1) {
            ActivityControlFullBinding binding = ActivityControlFullBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            rootView = binding.getRoot();
            navBar = binding.navBar;
            sdkViewParent = binding.sdkViewParent;
            ItemSimpleControlBinding main = ItemSimpleControlBinding.inflate(LayoutInflater.from(this));
            // The popup's labels and the float ball are registered here so that setButtonListener
            // and updateDelay reach them.
            infoText.add(main.infoText);
            delayText.add(main.networkText);
            delayText.add(binding.floatBall);
            AlertDialog mainPopupWindow = DialogFactory.createDialog(this, true, main.getRoot());
            // In landscape the popup grid uses 4 columns. The nav bar setting 0 hides the bar, and
            // 2 moves it to index 1 inside the body; 1 keeps the inflated order.
            if (!isPortrait()) {
                main.buttonBar.setColumnCount(4);
                int mode = mAppData.setting.getControlFullNavMode();
                if (mode == 0) {
                    binding.navBar.setVisibility(View.GONE);
                } else if (mode == 2) {
                    LinearLayout bar = binding.navBar;
                    binding.body.removeView(bar);
                    binding.body.addView(bar, 1);
                }
            }

            // Passing the popup's cancel makes every control action close the popup first.
            setBackServerListener(simple, mainPopupWindow::cancel, main.networkText, main.buttonServer);
            setButtonListener(mainPopupWindow::cancel, main.buttonHd, main.buttonMute.view, main.buttonBar, main.buttonMode, main.buttonMore, main.buttonSwitch, main.buttonHome, main.buttonBack);

            //页面绘制完成后刷新浮球位置
            binding.getRoot().post(new ActivityRunnable(this, binding, mainPopupWindow, 0));

            //导航栏按钮监听器
            binding.buttonSwitch.setOnClickListener(v -> {
                // The full layout's own nav bar also sends switch, home and back.
                if (cloudInterface != null) {
                    cloudInterface.inputSwitch();
                }
            });
            binding.buttonHome.setOnClickListener(v -> {
                if (cloudInterface != null) {
                    cloudInterface.inputHome();
                }
            });
            binding.buttonBack.setOnClickListener(v -> {
                if (cloudInterface != null) {
                    cloudInterface.inputBack();
                }
            });
            // toDevice does the bounds check, so the first and last devices only show a toast.
            binding.buttonLast.setOnClickListener(v -> toDevice(nowDevice - 1));
            binding.buttonNext.setOnClickListener(v -> toDevice(nowDevice + 1));

            // Device switch buttons are hidden unless the setting asks for them.
            if (!mAppData.setting.getShowNavExButton()) {
                binding.buttonLast.setVisibility(View.GONE);
                binding.buttonNext.setVisibility(View.GONE);
            }
        } else if (displayMode == 2 || displayMode == 3) {
            // Modes 2 and 3: the controls sit inline in a sidebar, so no popup exists and
            // dismissPopup is null.
            ActivityControlBinding binding = ActivityControlBinding.inflate(getLayoutInflater());
            rootView = binding.getRoot();
            infoText.add(binding.infoText);
            delayText.add(binding.networkText);
            sideBar = binding.sideBar;
            titleBar = binding.titleBar;
            navBar = binding.navBar;
            sdkViewParent = binding.sdkViewParent;
            setContentView(binding.getRoot());

            // A null dismiss callback because nothing needs closing.
            setBackServerListener(simple, null, binding.networkText, binding.buttonServer);
            setButtonListener(null, binding.buttonHd, binding.buttonMute.getRoot(), binding.sideBar, binding.buttonMode.getRoot(), binding.buttonMore.getRoot(), binding.buttonSwitch, binding.buttonHome, binding.buttonBack);

            //设备切换按钮
            binding.buttonLast.setOnClickListener(v -> toDevice(nowDevice - 1));
            binding.buttonNext.setOnClickListener(v -> toDevice(nowDevice + 1));
            if (!mAppData.setting.getShowNavExButton()) {
                binding.buttonLast.setVisibility(View.GONE);
                binding.buttonNext.setVisibility(View.GONE);
            }
        } else {
            // Simple layout: a title bar plus a popup holding the full control grid.
            ActivityControlSimpleBinding binding = ActivityControlSimpleBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
            rootView = binding.getRoot();
            titleBar = binding.titleBar;
            navBar = binding.navBar;
            sdkViewParent = binding.sdkViewParent;
            // The popup's labels and the title bar's labels are both registered, so both show the
            // device name and the delay.
            ItemSimpleControlBinding main = ItemSimpleControlBinding.inflate(LayoutInflater.from(this));
            infoText.add(main.infoText);
            delayText.add(main.networkText);
            infoText.add((mTextView) binding.infoText);
            delayText.add(binding.networkText);
            AlertDialog mainPopupWindow = DialogFactory.createDialog(this, true, main.getRoot());
            if (!isPortrait()) {
                main.buttonBar.setColumnCount(4);
            }

            // The title bar's server picker uses the non-simple dropdown and closes nothing.
            setBackServerListener(false, null, (TextView) binding.networkText, binding.buttonServer);
            // The popup's server picker closes the popup after a line is chosen.
            setBackServerListener(simple, mainPopupWindow::cancel, main.networkText, main.buttonServer);
            setButtonListener(mainPopupWindow::cancel, main.buttonHd, main.buttonMute.view, main.buttonBar, main.buttonMode, main.buttonMore, main.buttonSwitch, main.buttonHome, main.buttonBack);

            //标题栏按钮监听器
            binding.buttonMore.setOnClickListener(v -> mainPopupWindow.show());
            // The title bar also gets direct exit, switch, home and back buttons besides the
            // popup.
            binding.buttonExit.setOnClickListener(v -> finish());
            binding.buttonSwitch.setOnClickListener(v -> {
                if (cloudInterface != null) {
                    cloudInterface.inputSwitch();
                }
            });
            binding.buttonHome.setOnClickListener(v -> {
                if (cloudInterface != null) {
                    cloudInterface.inputHome();
                }
            });
            binding.buttonBack.setOnClickListener(v -> {
                if (cloudInterface != null) {
                    cloudInterface.inputBack();
                }
            });

            //设备切换按钮
            binding.buttonLast.setOnClickListener(v -> toDevice(nowDevice - 1));
            binding.buttonNext.setOnClickListener(v -> toDevice(nowDevice + 1));
            if (!mAppData.setting.getShowNavExButton()) {
                binding.buttonLast.setVisibility(View.GONE);
                binding.buttonNext.setVisibility(View.GONE);
            }
        }
    }

    /**
     * dismissPopup closes the hosting popup before each action. It is null in modes 2 and 3, where
     * the controls are inline.
     */
    private void setButtonListener(ActionListener dismissPopup, Spinner qualitySpinner, View muteButton, ViewGroup buttonBar, View modeButton, View buttonMore, View switchButton, View homeButton, View backButton) {
        // Same simple rule as drawUI, used to pick the spinner and grid item layouts.
        boolean simple = displayMode == 1 || displayMode == 4 || displayMode == 5;
        ArrayAdapter adapter = new ArrayAdapter(this, simple ? R.layout.item_spinner_item_normal_simple : R.layout.item_spinner_item_normal, qualityNameList);
        adapter.setDropDownViewResource(simple ? R.layout.item_spinner_item_dropdown_simple : R.layout.item_spinner_item_dropdown);
        qualitySpinner.setAdapter(adapter);
        // A spinner may report its first selection once it is shown; because this starts at
        // qualitySelect, that first report fails the inequality check and does nothing.
        qualitySpinner.setSelection(qualitySelect);
        qualitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a real change within the list's range takes effect.
                if (position != qualitySelect && position >= 0 && position < qualityNameList.length) {
                    if (dismissPopup != null) {
                        dismissPopup.run();
                    }
                    // Saved before the restart so the new instance's field initializer reads it.
                    mAppData.setting.setQualitySelect(position);
                    restartControl();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Requires device to be set, which onCreate does before drawUI; each label shows the name
        // and opens the device list.
        for (mTextView textView : (ArrayList<mTextView>) infoText) {
            textView.setAdaptiveText(device.name);
            textView.setOnClickListener(v -> {
                if (dismissPopup != null) {
                    dismissPopup.run();
                }
                showDeviceDialog();
            });
        }

        //显示模式切换按钮
        modeButton.setOnClickListener(v -> {
            if (dismissPopup != null) {
                dismissPopup.run();
            }
            // Toggles full mode: from mode 1 it turns full mode off, and from 2 or 3 it turns it
            // on; getDisplayMode reads this in the next instance.
            mAppData.setting.setFullMode(displayMode != 1);
            restartControl();
        });

        // The more and mute buttons are generic items, so their icon and label are looked up by id
        // and filled here.
        ImageView moreIcon = buttonMore.findViewById(R.id.icon);
        TextView moreText = buttonMore.findViewById(R.id.text);
        moreIcon.setImageResource(R.drawable.icon_control_more);
        moreText.setText("更多");
        buttonMore.setOnClickListener(v -> {
            if (dismissPopup != null) {
                dismissPopup.run();
            }
            showMoreDialog();
        });

        ImageView muteIcon = muteButton.findViewById(R.id.icon);
        TextView muteText = muteButton.findViewById(R.id.text);
        muteIcon.setImageResource(R.drawable.icon_control_avoid);
        muteText.setText("静音");
        // The background reflects the stored audio flag at startup.
        applyMuteBackground(muteButton, mAppData.setting.getAudio(), simple);
        muteButton.setOnClickListener(v -> {
            if (dismissPopup != null) {
                dismissPopup.run();
            }
            // Flips the stored flag, applies it to the stream, saves it, then redraws the
            // background to match.
            boolean audio = !mAppData.setting.getAudio();
            cloudInterface.setAudio(audio);
            mAppData.setting.setAudio(audio);
            applyMuteBackground(muteButton, audio, simple);
        });

        // Grid buttons are appended in this order: volume up, volume down, paste, screenshot,
        // upload, reboot, exit.
        createIconText(buttonBar, simple, R.drawable.icon_control_volume_up, "音加", v -> {
            if (dismissPopup != null) {
                dismissPopup.run();
            }
            if (cloudInterface != null) {
                cloudInterface.volumeUp();
            }
        });
        createIconText(buttonBar, simple, R.drawable.icon_control_volume_down, "音减", v -> {
            if (dismissPopup != null) {
                dismissPopup.run();
            }
            if (cloudInterface != null) {
                cloudInterface.volumeDown();
            }
        });
        createIconText(buttonBar, simple, R.drawable.icon_control_edit, "粘贴", v -> {
            if (dismissPopup != null) {
                dismissPopup.run();
            }
            showClipBoardDialog();
        });
        // The screenshot button uses the single-request V2 flow.
        createIconText(buttonBar, simple, R.drawable.icon_control_screenshot, "截图", v -> {
            if (dismissPopup != null) {
                dismissPopup.run();
            }
            screenShotV2();
        });
        createIconText(buttonBar, simple, R.drawable.icon_control_upload, "上传", v -> {
            if (dismissPopup != null) {
                dismissPopup.run();
            }
            // Opens the upload screen for this device alone, passing one-element arrays for name,
            // id and type.
            Intent intent = new Intent(this, UploadActivity.class);
            intent.putExtra("uploadDeviceNameList", new String[]{device.name});
            intent.putExtra("uploadDeviceList", new String[]{device.deviceId});
            intent.putExtra("uploadDeviceTypeList", new int[]{device.type});
            intent.putExtra("isAutoDownload", true);
            startActivity(intent);
        });
        // Shows a confirmation before the reboot request is sent.
        createIconText(buttonBar, simple, R.drawable.icon_control_reboot, "重启", v -> {
            if (dismissPopup != null) {
                dismissPopup.run();
            }
            showRebootDialog();
        });
        createIconText(buttonBar, simple, R.drawable.icon_control_exit, "退出", v -> {
            if (dismissPopup != null) {
                dismissPopup.run();
            }
            finish();
        });

        //输入控制按钮
        switchButton.setOnClickListener(v -> {
            // Inline switch, home and back buttons; each checks that the stream interface exists
            // before sending.
            if (dismissPopup != null) {
                dismissPopup.run();
            }
            if (cloudInterface != null) {
                cloudInterface.inputSwitch();
            }
        });
        homeButton.setOnClickListener(v -> {
            if (dismissPopup != null) {
                dismissPopup.run();
            }
            if (cloudInterface != null) {
                cloudInterface.inputHome();
            }
        });
        backButton.setOnClickListener(v -> {
            if (dismissPopup != null) {
                dismissPopup.run();
            }
            if (cloudInterface != null) {
                cloudInterface.inputBack();
            }
        });
    }

    /**
     * Fills the line picker only when the delay label is tapped, then opens it; choosing a line
     * without brackets switches the stream to it.
     */
    private void setBackServerListener(boolean simple, ActionListener dismissPopup, TextView networkText, Spinner serverSpinner) {
        // Starts empty; its items are replaced on every tap of the delay label.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner_item_none);
        adapter.setDropDownViewResource(simple ? R.layout.item_spinner_item_dropdown_simple : R.layout.item_spinner_item_dropdown);
        serverSpinner.setAdapter(adapter);
        serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions outside the current items.
                if (position >= 0 && position < adapter.getCount()) {
                    String clickedItem = adapter.getItem(position);
                    // The line in use is shown in brackets, so choosing it again sends nothing.
                    if (clickedItem != null && !clickedItem.contains("[")) {
                        if (dismissPopup != null) {
                            dismissPopup.run();
                        }
                        cloudInterface.setBackServer(clickedItem);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Rebuilds the list from the interface's current lines on each tap, so it reflects the
        // live state.
        networkText.setOnClickListener(v -> {
            // Each entry maps a line name to whether it is the one in use.
            Map<String, Boolean> backServer = cloudInterface.getBackServer();
            String[] items = new String[backServer.size()];
            // current stays -1 when no entry is flagged as in use.
            int i = 0, current = -1;
            for (Map.Entry<String, Boolean> entry : backServer.entrySet()) {
                // 当前使用的线路加方括号标记，不可再次选择
                if (entry.getValue()) {
                    items[i] = "[" + entry.getKey() + "]";
                    current = i;
                } else {
                    items[i] = entry.getKey();
                }
                i++;
            }
            adapter.clear();
            adapter.addAll(items);
            // The spinner reports only a changed selection, so it sits on the line in use, which
            // a pick ignores; a pick of any other line is then always a change.
            serverSpinner.setSelection(current);
            // Opens the dropdown without the user touching the spinner itself.
            serverSpinner.performClick();
        });
    }

    /**
     * Opens the web device list with callbacks for this screen; picking a device restarts on it,
     * and a group selection hands off to group control.
     */
    private void showDeviceDialog() {
        DeviceListWebBridge.show(this, new DeviceListWebBridge.Host() {
            @Override
            public List<Device> getDevices() {
                return deviceList;
            }

            @Override
            public String getCurrentDeviceId() {
                // An empty id is returned when nowDevice does not point into the list.
                if (nowDevice >= 0 && nowDevice < deviceList.size()) {
                    return deviceList.get(nowDevice).deviceId;
                }
                return "";
            }

            @Override
            public void onSelectDevice(String deviceId) {
                // Every index whose id matches is passed to toDevice; a match with the current
                // index is ignored there.
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).deviceId.equals(deviceId)) {
                        toDevice(i);
                    }
                }
            }

            @Override
            public void onStartGroupControl(List<String> deviceIds) {
                startGroupControl(deviceIds);
            }

            // This screen reports no device as grouped, and adding group devices does nothing.
            @Override public boolean isDeviceInGroup(String deviceName) {
                return false;
            }

            @Override public void onAddGroupDevices(List<String> deviceIds) {
            }
        }, "control").show();
    }

    /**
     * Hands two or more devices to MultiControlActivity and closes this screen. It does nothing
     * with fewer than two ids, and it only shows a toast when group control is already running.
     */
    final void startGroupControl(List<String> ids) {
        if (ids == null || ids.size() < 2) return;
        if (MultiControlActivity.isRunning) {
            LogUtil.logToast("ControlActivity", "已有群控运行中", true);
            return;
        }
        // Matching follows the order of ids and takes the first device per id. For example, ids a,
        // b, x with x missing from the list give two entries, which is enough to go on.
        JSONArray selected = new JSONArray();
        for (String id : ids) {
            for (Device d : deviceList) {
                if (d.deviceId.equals(id)) { selected.put(d.toJson()); break; }
            }
        }
        // Unmatched ids can drop the count below two, and then nothing happens.
        if (selected.length() < 2) return;
        // The full device list goes along too, alongside the selection.
        JSONArray list = new JSONArray();
        for (Device d : deviceList) list.put(d.toJson());
        // The stream is stopped before finishing; onDestroy calls stopVideo again afterwards.
        cloudInterface.stopVideo();
        finish();
        // Cleared so this is not treated as a single-device jump.
        MultiControlActivity.isSingleJump = false;
        // The first requested id is passed first, whether or not it matched.
        MultiControlActivity.startMulti(this, ids.get(0), selected, list);
    }

    /**
     * Builds the settings popup and shows it first. Each option closes the popup, flips its stored
     * value, and then either applies it live or restarts the activity.
     */
    private void showMoreDialog() {
        ItemMoreBinding binding = ItemMoreBinding.inflate(LayoutInflater.from(this));
        AlertDialog mainPopupWindow = DialogFactory.createDialog(this, true, binding.getRoot());
        mainPopupWindow.show();

        // Only layouts with a title bar offer the rotate choice; in mode 1 titleBar is null.
        if (titleBar == null) {
            binding.landscapeRotate.setVisibility(View.GONE);
        } else {
            boolean noRotate = mAppData.setting.getNoRotate();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_spinner_item_normal_simple, new String[]{"跟随画面", "保持竖屏"});
            adapter.setDropDownViewResource(R.layout.item_spinner_item_dropdown_simple);
            binding.buttonLandscape.setAdapter(adapter);
            binding.buttonLandscape.setSelection(noRotate ? 1 : 0);
            binding.buttonLandscape.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only a change from the stored value restarts the activity, so the spinner's
                    // first selection report does nothing.
                    if ((position == 1) != noRotate) {
                        mainPopupWindow.cancel();
                        mAppData.setting.setNoRotate(position == 1);
                        restartControl();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        binding.remoteCliboard.text.setText("同步云手机剪切板");
        binding.remoteCliboard.buttonSwitch.setChecked(mAppData.setting.getRemoteCliboard());
        // The new value comes from the stored setting rather than the switch state; this option is
        // only saved here.
        binding.remoteCliboard.buttonSwitch.setOnClickListener(v -> {
            mainPopupWindow.cancel();
            boolean remoteCliboard = !mAppData.setting.getRemoteCliboard();
            mAppData.setting.setRemoteCliboard(remoteCliboard);
        });

        binding.localInput.text.setText("使用本地输入法输入");
        binding.localInput.buttonSwitch.setChecked(mAppData.setting.getLocalInput());
        // Local keyboard mode is applied to the stream immediately and also on every resume.
        binding.localInput.buttonSwitch.setOnClickListener(v -> {
            mainPopupWindow.cancel();
            boolean localInput = !mAppData.setting.getLocalInput();
            mAppData.setting.setLocalInput(localInput);
            cloudInterface.setKeyboardMode(localInput);
        });

        binding.showNavExButton.text.setText("导航栏显示设备切换按钮");
        binding.showNavExButton.buttonSwitch.setChecked(mAppData.setting.getShowNavExButton());
        // A restart is needed because drawUI decides the visibility of these buttons.
        binding.showNavExButton.buttonSwitch.setOnClickListener(v -> {
            mainPopupWindow.cancel();
            boolean showNavExButton = !mAppData.setting.getShowNavExButton();
            mAppData.setting.setShowNavExButton(showNavExButton);
            restartControl();
        });

        final String[] navModeItems = new String[]{"隐藏", "在左侧", "在右侧"};
        // One-element array holding the stored mode for comparison inside the listener.
        final int[] navModeBox = {mAppData.setting.getControlFullNavMode()};
        ArrayAdapter navModeAdapter = new ArrayAdapter(this, R.layout.item_spinner_item_normal_simple, navModeItems);
        navModeAdapter.setDropDownViewResource(R.layout.item_spinner_item_dropdown_simple);
        binding.buttonNavMode.setAdapter(navModeAdapter);
        binding.buttonNavMode.setSelection(navModeBox[0]);
        binding.buttonNavMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 hides the nav bar, 1 keeps it in place and 2 moves it, as drawUI
                // applies in full-mode landscape.
                if (position != navModeBox[0] && position >= 0 && position < navModeItems.length) {
                    mainPopupWindow.cancel();
                    mAppData.setting.setControlFullNavMode(position);
                    restartControl();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        binding.isAutoRotateOnFull.text.setText("横向全屏时跟随重力旋转");
        binding.isAutoRotateOnFull.buttonSwitch.setChecked(mAppData.setting.getIsAutoRotate());
        // Reads the old value, stores its inverse, and enables rotation only in landscape when the
        // new value is on. For example, old false in landscape gives setAutoRotate(true), and in
        // portrait it gives false.
        binding.isAutoRotateOnFull.buttonSwitch.setOnClickListener(v -> {
            mainPopupWindow.cancel();
            boolean isAutoRotate = mAppData.setting.getIsAutoRotate();
            mAppData.setting.setIsAutoRotate(!isAutoRotate);
            if (orientationManager != null) {
                orientationManager.setAutoRotate(!isPortrait() && !isAutoRotate);
            }
        });

        binding.isShake.text.setText("跟随本机陀螺仪");
        binding.isShake.buttonSwitch.setChecked(mAppData.setting.getShake());
        // Gyroscope forwarding is applied live when the orientation manager exists.
        binding.isShake.buttonSwitch.setOnClickListener(v -> {
            mainPopupWindow.cancel();
            boolean shake = !mAppData.setting.getShake();
            mAppData.setting.setShake(shake);
            if (orientationManager != null) {
                orientationManager.setSendShake(shake);
            }
        });
    }

    /**
     * Confirmation dialog; OK posts a restart request for this device and reports the result with
     * a toast.
     */
    private void showRebootDialog() {
        ItemRebootAlertBinding binding = ItemRebootAlertBinding.inflate(LayoutInflater.from(this));
        AlertDialog mainPopupWindow = DialogFactory.createDialog(this, true, binding.getRoot());
        binding.ok.setOnClickListener(v -> {
            mainPopupWindow.cancel();
            RequestParamsBuilder builder = new RequestParamsBuilder(6);
            builder.add("token", mAppData.userToken);
            builder.add("devicesID[]", device.deviceId);
            builder.add("type", String.valueOf(device.type));
            RequestParams params = builder.build();
            // Success is read from data.data[0].taskStatus; a missing response or a parse error
            // shows the failure message instead.
            HttpClient.request(mPublicTool.createUrl(mAppData.urlDeviceRestart), params, object -> {
                if (object != null) {
                    try {
                        int taskStatus = object.getJSONObject("data").getJSONArray("data").getJSONObject(0).getInt("taskStatus");
                        LogUtil.logToast("ControlActivity", "实例重启：" + device.deviceId + " taskStatus:" + taskStatus, false);
                        LogUtil.logToast("ControlActivity", "实例正在重启", true);
                        return;
                    } catch (JSONException e) {
                        LogUtil.logToast("ControlActivity", "执行重启失败" + e + "\n" + object, false);
                        LogUtil.logToast("ControlActivity", "执行重启失败", false);
                        return;
                    }
                }
                LogUtil.logToast("ControlActivity", "执行重启失败", false);
            });
        });
        binding.cancel.setOnClickListener(v -> mainPopupWindow.cancel());
        mainPopupWindow.show();
    }

    /**
     * Eight editable snippet slots, each saved to its own setting as it is edited; sending any
     * slot closes the dialog.
     */
    private void showClipBoardDialog() {
        ItemClipboardBinding binding = ItemClipboardBinding.inflate(LayoutInflater.from(this));
        AlertDialog popupWindow = DialogFactory.createDialog(this, true, binding.getRoot());
        // 回调传入null表示内容已发送，关闭弹窗；否则保存修改后的内容
        setClipboardItem(binding.text0, binding.button0, mAppData.setting.getClip0(), s -> {
            // null signals a send, and any other value is the edited text.
            if (s != null) {
                mAppData.setting.setClip0(s);
            } else {
                popupWindow.cancel();
            }
        });
        setClipboardItem(binding.text1, binding.button1, mAppData.setting.getClip1(), s -> {
            if (s != null) {
                mAppData.setting.setClip1(s);
            } else {
                popupWindow.cancel();
            }
        });
        setClipboardItem(binding.text2, binding.button2, mAppData.setting.getClip2(), s -> {
            if (s != null) {
                mAppData.setting.setClip2(s);
            } else {
                popupWindow.cancel();
            }
        });
        setClipboardItem(binding.text3, binding.button3, mAppData.setting.getClip3(), s -> {
            if (s != null) {
                mAppData.setting.setClip3(s);
            } else {
                popupWindow.cancel();
            }
        });
        setClipboardItem(binding.text4, binding.button4, mAppData.setting.getClip4(), s -> {
            if (s != null) {
                mAppData.setting.setClip4(s);
            } else {
                popupWindow.cancel();
            }
        });
        setClipboardItem(binding.text5, binding.button5, mAppData.setting.getClip5(), s -> {
            if (s != null) {
                mAppData.setting.setClip5(s);
            } else {
                popupWindow.cancel();
            }
        });
        setClipboardItem(binding.text6, binding.button6, mAppData.setting.getClip6(), s -> {
            if (s != null) {
                mAppData.setting.setClip6(s);
            } else {
                popupWindow.cancel();
            }
        });
        setClipboardItem(binding.text7, binding.button7, mAppData.setting.getClip7(), s -> {
            if (s != null) {
                mAppData.setting.setClip7(s);
            } else {
                popupWindow.cancel();
            }
        });
        // Shown after all slots are wired, so no saved value is written back while the dialog
        // opens.
        popupWindow.show();
    }

    /**
     * Task-based screenshot: creates a task, then polls its status every 500 ms until it finishes
     * or fails.
     */
    private void screenShot() {
        RequestParamsBuilder builder = new RequestParamsBuilder(6);
        builder.add("token", mAppData.userToken);
        builder.add("devicesID[]", device.deviceId);
        builder.add("type", String.valueOf(device.type));
        RequestParams params = builder.build();
        HttpClient.request(mPublicTool.createUrl(mAppData.urlDeviceScreenshot), params, object -> {
            if (object == null) {
                LogUtil.logToast("ControlActivity", "创建截图任务失败", true);
                return;
            }
            try {
                // The task is read from data[0] of the response, with its id and status.
                JSONObject task = object.getJSONArray("data").getJSONObject(0);
                String taskId = task.getString("taskId");
                int taskStatus = task.getInt("taskStatus");
                LogUtil.logToast("ControlActivity", "实例截图：" + device.deviceId + " taskId:" + taskId + " taskStatus:" + taskStatus, false);
                LogUtil.logToast("ControlActivity", "截图中", true);
                // The first poll runs 500 ms after the task is created.
                AppContext.uiHandler.postDelayed(() -> checkScreenshotTaskStatus(taskId), 500L);
            } catch (JSONException e) {
                LogUtil.logToast("ControlActivity", "截图失败" + e + "\n" + object, false);
                LogUtil.logToast("ControlActivity", "截图失败", true);
            }
        });
    }

    /**
     * Single-request screenshot: the server returns the device name and an image URL directly, and
     * the image is then downloaded.
     */
    private void screenShotV2() {
        LogUtil.logToast("ControlActivity", "截图中", true);
        RequestParamsBuilder builder = new RequestParamsBuilder(6);
        builder.add("token", mAppData.userToken);
        // This endpoint takes device_id[] with full quality and a download flag, unlike the
        // devicesID[] key in the task flow.
        builder.add("device_id[]", device.deviceId);
        builder.add("full_quality", "100");
        builder.add("is_down", "1");
        builder.add("type", String.valueOf(device.type));
        RequestParams params = builder.build();
        HttpClient.request(mPublicTool.createUrl(mAppData.urlDeviceScreenshotV2), params, object -> {
            if (object == null) {
                LogUtil.logToast("ControlActivity", "创建截图任务失败", true);
                return;
            }
            try {
                // Reads Device and Url from data[0] and passes them straight to the download.
                JSONObject result = object.getJSONArray("data").getJSONObject(0);
                String deviceName = result.getString("Device");
                String url = result.getString("Url");
                LogUtil.logToast("ControlActivity", "获取到截图下载地址: " + url, false);
                downloadScreenshotToLocal(deviceName, url);
            } catch (JSONException e) {
                LogUtil.logToast("ControlActivity", "截图失败" + e + "\n" + object, false);
                LogUtil.logToast("ControlActivity", "截图失败", true);
            }
        });
    }

    /**
     * Polls one screenshot task. Status 7 downloads the image, 8 reports failure, and any other
     * status polls again after 500 ms; a missing or unparsable response ends polling with a toast.
     */
    public static void checkScreenshotTaskStatus(String taskId) {
        RequestParamsBuilder builder = new RequestParamsBuilder(6);
        builder.add("token", mAppData.userToken);
        builder.add("taskID[]", taskId);
        // Passes save=1 with the task id query.
        builder.add("save", "1");
        HttpClient.request(mPublicTool.createUrl(mAppData.urlDeviceScreenshotTaskQuery), builder.build(), object -> {
            if (object == null) {
                LogUtil.logToast("ControlActivity", "无法获取截图任务状态", true);
                return;
            }
            try {
                JSONObject task = object.getJSONArray("data").getJSONObject(0);
                int taskStatus = task.getInt("taskStatus");
                // On success the pad code names the local file.
                if (taskStatus == 7) {
                    LogUtil.logToast("ControlActivity", "截图成功，保存在云手机Download文件夹，正后台下载至本机", true);
                    LogUtil.logToast("ControlActivity", taskId + "截图成功", false);
                    String padCode = task.getString("padCode");
                    String url = task.getString("url");
                    LogUtil.logToast("ControlActivity", "获取到截图下载地址: " + url, false);
                    downloadScreenshotToLocal(padCode, url);
                } else if (taskStatus == 8) {
                    LogUtil.logToast("ControlActivity", "截图失败", true);
                    LogUtil.logToast("ControlActivity", taskId + "截图失败", false);
                } else {
                    // 任务未结束，500ms后再次查询
                    AppContext.uiHandler.postDelayed(() -> checkScreenshotTaskStatus(taskId), 500L);
                }
            } catch (JSONException e) {
                LogUtil.logToast("ControlActivity", "无法获取截图任务状态", true);
                LogUtil.logToast("ControlActivity", "无法获取截图任务状态" + e + "\n" + object, true);
            }
        });
    }

    /**
     * Creates an empty local file named from the device, a timestamp and the URL's extension, then
     * downloads into it and has the media scanner index it when done.
     */
    public static void downloadScreenshotToLocal(String deviceName, String url) {
        File file;
        try {
            // The directory is created on first use.
            String dirPath = Environment.getExternalStorageDirectory().getPath() + "/" + pictureDir;
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Example: device P1 and a URL ending in .png give P1_<timestamp>.png. A URL with no
            // dot makes lastIndexOf return -1, substring throws, and the catch below reports the
            // failure.
            file = new File(dirPath, deviceName + "_" + simpleDateFormat.format(new Date(System.currentTimeMillis())) + url.substring(url.lastIndexOf(".")));
            // An existing file with the same name is replaced by an empty one.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (Exception e) {
            LogUtil.logToast("ControlActivity", "下载截图失败", true);
            LogUtil.logToast("ControlActivity", "下载截图失败" + e + "\n" + deviceName + "," + url, false);
            return;
        }
        // Progress callbacks are moved to the UI thread before any toast is shown.
        HttpClient.download(url, file, (current, total) -> AppContext.uiHandler.post(() -> {
            // Progress is computed in long to avoid int overflow. Example: 512 of 2048 bytes gives
            // 25. A failed download reports (-1, -1), which becomes -1.
            int percent = current < 0 ? -1 : (int) (current * 100L / total);
            try {
                if (percent == -1) {
                    LogUtil.logToast("ControlActivity", "下载截图失败", true);
                } else if (percent == 100) {
                    LogUtil.logToast("ControlActivity", "截图下载至本机Pictures/AceBot文件夹", true);
                    // 通知媒体库扫描新文件，使其出现在相册中
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    // The broadcast makes the finished image appear in the gallery.
                    AppContext.applicationContext.sendBroadcast(intent);
                }
            } catch (Exception e) {
                LogUtil.logToast("ControlActivity", "下载截图失败", true);
                LogUtil.logToast("ControlActivity", "下载截图失败" + e + "\n" + percent, false);
            }
        }));
    }

    /**
     * Switches to another device by index: it saves the index and restarts, and the new instance
     * reads the device from deviceList.
     */
    final void toDevice(int index) {
        // Picking the current device does nothing.
        if (index == nowDevice) {
            return;
        }
        LogUtil.logToast("ControlActivity.toDevice", "index:" + index + ",nowDevice:" + nowDevice, false);
        // Example: with nowDevice 0, pressing previous gives -1, which only shows a toast.
        if (index < 0) {
            //这是第一台了
            LogUtil.logToast("ControlActivity.toDevice", "目前是第一台，没有上一台了", true);
            return;
        }
        if (index >= deviceList.size()) {
            LogUtil.logToast("ControlActivity.toDevice", "目前是最后一台，没有下一台了", true);
            return;
        }
        // Set before the restart because the new instance reads it in onCreate.
        nowDevice = index;
        LogUtil.logToast("ControlActivity.toDevice", "nowDevice:" + nowDevice + ",deviceList" + deviceList.size(), false);
        restartControl();
    }

    /**
     * Any orientation other than portrait, including an undefined one, counts as landscape.
     */
    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the checks come first, then the window flags, the interface, the
        // layout, the video view and the stream. Each step needs the fields set before it.
        super.onCreate(savedInstanceState);
        // Blocks single control while group control runs, unless group control itself opened this
        // screen.
        if (MultiControlActivity.isRunning && !MultiControlActivity.isSingleJump) {
            LogUtil.logToast("ControlActivity", "群控运行中，请先退出群控", true);
            finish();
            return;
        }
        // Without a valid index there is no device to show, so the screen closes.
        if (nowDevice < 0 || nowDevice >= deviceList.size()) {
            LogUtil.logToast("ControlActivity", nowDevice + "," + deviceList.size(), false);
            LogUtil.logToast("ControlActivity", "需要传入uid、nowDevice、deviceList", true);
            finish();
            return;
        }
        // device must be set before drawUI, which writes its name into labels.
        device = deviceList.get(nowDevice);
        // The cloud SDK must already be loaded; otherwise the stream cannot start.
        if (!mAppData.loadBaiduSdk) {
            LogUtil.logToast("ControlActivity", "尚未完成加载云手机组件，或加载失败", true);
            finish();
            return;
        }

        //全屏，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky hides the system bars, and the bars reappear only briefly after a
        // swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // From Android 9, short-edges mode lets the video extend into a display cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }

        // The interface gets the display mode and is initialized before the UI so control
        // listeners can reach it.
        cloudInterface = new CloudBaidu(displayMode);
        cloudInterface.init(this);
        drawUI();

        // Created after drawUI, because sdkViewParent only exists once a layout is inflated.
        sdkView = new SdkView(this);
        sdkViewParent.addView(sdkView);
        FrameLayout.LayoutParams sdkViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sdkViewLayoutParams.gravity = Gravity.CENTER;
        sdkView.setLayoutParams(sdkViewLayoutParams);
        // Started after the view is attached, since the posted start draws into sdkView.
        startVideo();

        // Sizing waits for layout, because measured sizes are zero until then.
        rootView.post(this::reCalculateViewSize);
        orientationManager = new OrientationManager(this, cloudInterface);
        // Auto-rotation only starts in landscape with the setting on.
        orientationManager.setAutoRotate(!isPortrait() && mAppData.setting.getIsAutoRotate());
        orientationManager.setSendShake(mAppData.setting.getShake());
    }

    @Override
    public void onDestroy() {
        // Each restartControl finishes this instance, so the old stream is stopped here before the
        // new one starts.
        if (cloudInterface != null) {
            cloudInterface.stopVideo();
        }
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // The window size changes with multi-window, so the view is resized after the next layout
        // pass.
        rootView.post(this::reCalculateViewSize);
    }

    /**
     * 退到后台时暂停画面，回到前台时恢复画面。
     */
    @Override
    public void onPause() {
        // Sensor updates stop while paused and restart in onResume.
        if (orientationManager != null) orientationManager.stop();
        if (cloudInterface != null) {
            cloudInterface.pauseVideo();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Also runs after onCreate, so keyboard and audio settings are applied at start and after
        // every return.
        if (orientationManager != null) orientationManager.start();
        if (cloudInterface != null) {
            cloudInterface.resumeVideo();
            cloudInterface.setKeyboardMode(mAppData.setting.getLocalInput());
            cloudInterface.setAudio(mAppData.setting.getAudio());
        }
        super.onResume();
    }

    //计算云手机画面大小边距
    public void reCalculateViewSize() {
        // Runs only once the video view and the interface exist.
        if (sdkView == null || cloudInterface == null) {
            return;
        }

        // Fits the video into the space left by the bars, keeping its aspect ratio after a stretch
        // of the video's height value. Example (portrait, mode 2): a 1080x2400 root with a 120
        // sidebar, 150 nav bar and 100 title bar leaves 960x2150. A 720x1280 video becomes
        // 720x1369, and 960*1369/720 = 1825 fits, so the view is 960x1825.
        boolean isPortrait = isPortrait();
        int screenWidth = rootView.getMeasuredWidth();
        int screenHeight = rootView.getMeasuredHeight();
        int maxWidth;
        int maxHeight;
        if (isPortrait) {
            // In portrait only the sidebar layouts lose width to a sidebar.
            maxWidth = screenWidth - ((displayMode != 1 && displayMode != 4 && displayMode != 5) ? sideBar.getMeasuredWidth() : 0);
            // Mode 1 subtracts only the nav bar; every other mode also subtracts the title bar.
            maxHeight = displayMode != 1 ? (screenHeight - navBar.getMeasuredHeight() - titleBar.getMeasuredHeight()) : (screenHeight - navBar.getMeasuredHeight());
        } else {
            // In landscape, mode 5 subtracts title and nav bars; mode 1 subtracts the nav bar
            // unless it is hidden (setting 0); the rest subtract sidebar and nav bar.
            maxWidth = displayMode == 5 ?
                    (screenWidth - titleBar.getMeasuredWidth() - navBar.getMeasuredWidth()) :
                    (displayMode == 1 ?
                            (screenWidth - (mAppData.setting.getControlFullNavMode() == 0 ? 0 : navBar.getMeasuredWidth())) :
                            (screenWidth - sideBar.getMeasuredWidth() - navBar.getMeasuredWidth()));
            // Only mode 2 loses height to a title bar in landscape.
            maxHeight = displayMode != 2 ? screenHeight : (screenHeight - titleBar.getMeasuredHeight());
        }

        Pair<Integer, Integer> maxSize = new Pair<>(maxWidth, maxHeight);
        Pair<Integer, Integer> videoSize = cloudInterface.getVideoSize();
        // The video's height value is stretched by 1.1 in mode 1 and by 1.07 otherwise; in
        // landscape the swap below turns it into the width.
        videoSize = displayMode == 1 ? new Pair<>(videoSize.first, (int) (videoSize.second * 1.1)) : (isPortrait ? new Pair<>(videoSize.first, (int) (videoSize.second * 1.07)) : new Pair<>(videoSize.first, (int) (videoSize.second * 1.07)));
        // The video's width and height are swapped in landscape.
        if (!isPortrait)
            videoSize = new Pair<>(videoSize.second, videoSize.first);
        Pair<Integer, Integer> size;
        // If the height at full width fits, full width is used; otherwise full height is used.
        // Integer division rounds down.
        if (maxSize.second > maxSize.first * videoSize.second / videoSize.first)
            size = new Pair<>(maxSize.first, maxSize.first * videoSize.second / videoSize.first);
        else
            size = new Pair<>(maxSize.second * videoSize.first / videoSize.second, maxSize.second);
        // These two clamps keep the result inside the space after rounding.
        if (size.first > maxSize.first)
            size = new Pair<>(maxSize.first, size.second * maxSize.first / size.first);
        if (size.second > maxSize.second)
            size = new Pair<>(size.first * maxSize.second / size.second, (maxSize.second));
        // Gravity CENTER from onCreate keeps the fitted view centred within its parent.
        ViewGroup.LayoutParams layoutParams = sdkView.getLayoutParams();
        layoutParams.width = size.first;
        layoutParams.height = size.second;
        sdkView.setLayoutParams(layoutParams);
        LogUtil.logToast("ControlActivity", "screenSize:" + screenWidth + "," + screenHeight + ",maxSize:" + maxWidth + "," + maxHeight + ",video:" + videoSize.first + "," + videoSize.second + ",surface:" + size.first + "," + size.second, false);
    }

    /**
     * Relaunches with the same intent; settings and the static nowDevice carry state, and
     * onDestroy stops the old stream.
     */
    public void restartControl() {
        Intent intent = getIntent();
        finish();
        // The new instance re-runs the constructor and initializers, picking up displayMode and
        // qualitySelect afresh.
        startActivity(intent);
    }

    //开始推流
    public void startVideo() {
        // Uses the isRetry flag once and clears it, so only one start after it is set counts as a
        // retry.
        boolean retry;
        if (isRetry) {
            retry = true;
            isRetry = false;
        } else {
            retry = false;
            // A fresh start gets a new id, which a later retry reuses.
            retryUuid = String.valueOf(UUID.randomUUID());
        }
        ArrayList deviceIds = new ArrayList();
        deviceIds.add(device.deviceId);
        // Cast mode 2 marks a retry and 1 a fresh start, both with the shared id.
        RequestParams bodyParams = mPublicTool.buildScreenCastBody(deviceIds, retry ? 2 : 1, retryUuid);
        if (!retry) {
            // Fresh start: the response is ignored and the stream starts right away on the UI
            // thread.
            HttpClient.request(mAppData.urlDeviceScreenCast, bodyParams, object -> {
            });
            AppContext.uiHandler.post(() -> cloudInterface.startVideo(sdkView, device, qualitySelect, mAppData.setting.getAudio()));
        } else {
            // Retry: the stream starts only if the parsed response reports success for this
            // device.
            HttpClient.request(mAppData.urlDeviceScreenCast, bodyParams, object -> {
                mPublicTool.ScreenCastResult result = mPublicTool.parseScreenCastResponse(object, device.deviceId);
                if (result.success) {
                    AppContext.uiHandler.post(() -> cloudInterface.startVideo(sdkView, device, qualitySelect, mAppData.setting.getAudio()));
                } else {
                    String message = result.message;
                    // Without a server message, the default text says another terminal is using
                    // the phone.
                    LogUtil.logToast("ControlActivity.startView", message == null ? "其他终端正在使用本云手机" : message, true);
                }
            });
        }
    }

    /**
     * Shows the latest delay on every registered indicator: under 80 ms is green, and 80 ms or
     * more is red. For example, 45 shows 45ms in green, and 80 turns red.
     */
    public void updateDelay(int delay) {
        // Zero or negative readings are ignored, so the last valid value stays shown.
        if (delay <= 0) {
            return;
        }
        // The colours are loaded from resources on the first valid reading and kept.
        if (greenColor == -1 || redColor == -1) {
            greenColor = getResources().getColor(R.color.green);
            redColor = getResources().getColor(R.color.red);
        }
        for (View view : (ArrayList<View>) delayText) {
            // Text views get the number and colour; the float ball gets only a tint.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(delay + "ms");
                textView.setTextColor((delay < 80) ? greenColor : redColor);
            } else {
                ((ImageView) view).setImageTintList(ColorStateList.valueOf((delay < 80) ? greenColor : redColor));
            }
        }
    }

}
