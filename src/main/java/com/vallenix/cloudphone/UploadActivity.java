/*
 * Lets the user pick an installed app's APK or a document, computes its MD5 on a background
 * thread, and queues it for upload to the cloud drive or to each target device named in the
 * launching intent. Each pick becomes one FileTask, kept in a static list that outlives the
 * activity, holding one UploadTask per destination. The same UploadTasks are shown as rows, each
 * redrawn on the UI thread from its task's progress callback. Because hashing consumes the stream,
 * a fresh stream is opened for the upload. onCreate must run before any pick, since it reads the
 * device arrays and builds the adapter that createFileTask refreshes.
 */
package com.vallenix.cloudphone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.cloudphone.databinding.ActivityUploadBinding;
import com.vallenix.cloudphone.databinding.ItemAppItemBinding;
import com.vallenix.cloudphone.databinding.ItemAppListBinding;
import com.vallenix.cloudphone.databinding.ItemUploadAlertBinding;
import com.vallenix.cloudphone.databinding.ItemUploadTaskItemBinding;
import com.vallenix.cloudphone.entity.FileTask;
import com.vallenix.cloudphone.entity.UploadTask;
import com.vallenix.cloudphone.helper.FileHelper;
import com.vallenix.cloudphone.helper.mAppData;
import com.vallenix.cloudphone.helper.mPublicTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import ui.DialogFactory;
import common.AppContext;
import common.BaseCollection;
import common.HolderAdapter;
import common.LoadingIndicator;
import common.LogUtil;
import com.vallenix.cloudphone.entity.RoundViewOutlineProvider;
import common.TaskCallback;

public class UploadActivity extends AppActivity {

    private ActivityUploadBinding activityUploadBinding;

    /**
     * Read from the intent with true as the default; when false, a file goes only to the cloud
     * drive even if target devices were given.
     */
    private boolean isAutoDownload;

    /**
     * These three arrays are indexed together in createFileTask, so they must have the same
     * length; each is null when the intent lacks that extra.
     */
    private String[] uploadDeviceNameList;
    private int[] uploadDeviceTypeList;
    private String[] uploadDeviceList;

    private LoadingIndicator loading;

    /**
     * Rows of the task list: on create, the open tasks of every stored FileTask, then each newly
     * created UploadTask appended.
     */
    final ArrayList uploadTaskArrayList = new ArrayList();

    private TaskCallback uploadTaskAdapter;

    /**
     * Static, so queued files and their tasks survive this activity being destroyed and recreated;
     * onCreate rebuilds the visible rows from it.
     */
    private static final ArrayList fileTasks = new ArrayList();

    /**
     * Set to 1 when the auto-install box in the app dialog is checked and 2 otherwise. App picks
     * pass it to FileTask as openCloud, while document picks always pass 1.
     */
    int autoInstall = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityUploadBinding = ActivityUploadBinding.inflate(getLayoutInflater());
        setBodyView(activityUploadBinding.body);
        setContentView(activityUploadBinding.getRoot());

        // Shared by both pick paths: shown while the MD5 is computed and hidden on success or in
        // the failure handlers below.
        loading = DialogFactory.createLoading(UploadActivity.this);

        setButtonListener();

        // Read before any pick can happen, because createFileTask uses these values to fan a file
        // out to the devices.
        uploadDeviceNameList = getIntent().getStringArrayExtra("uploadDeviceNameList");
        uploadDeviceTypeList = getIntent().getIntArrayExtra("uploadDeviceTypeList");
        uploadDeviceList = getIntent().getStringArrayExtra("uploadDeviceList");
        isAutoDownload = getIntent().getBooleanExtra("isAutoDownload", true);

        FileHelper.initQiniuSdk();

        // Restores rows for open uploads from an earlier instance of this activity before the
        // adapter first asks for its size.
        uploadTaskArrayList.addAll(getUploadTaskList());

        int margin = (int) getResources().getDimension(R.dimen.list_item_margin);
        uploadTaskAdapter = new TaskCallback(new HolderAdapter() {

            @Override
            public int getListSize() {
                return uploadTaskArrayList.size();
            }

            @Override
            public void onBindHolder(BaseCollection holder, int position) {
                ItemUploadTaskItemBinding binding = (ItemUploadTaskItemBinding) holder.binding;
                UploadTask uploadTask = (UploadTask) uploadTaskArrayList.get(position);
                // Until the first progress report the row shows nothing done, also when it last
                // showed a finished or failed task.
                binding.sizeProcess.setText("0/" + uploadTask.fileSize + "M");
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.icon.setImageTintList(null);
                binding.fileName.setText(uploadTask.fileName);
                binding.deviceName.setText(uploadTask.deviceName);
                // The row remembers its task, so a task that reports after its row was bound to
                // another one leaves the row alone.
                binding.getRoot().setTag(uploadTask);
                // A progress above 100 means finished, below 0 means failed
                uploadTask.setOnProcess(process -> AppContext.uiHandler.post(() -> {
                    if (binding.getRoot().getTag() != uploadTask) return;
                    if (process > 100) {
                        binding.progressBar.setVisibility(View.GONE);
                        binding.errorMessage.setVisibility(View.GONE);
                        binding.sizeProcess.setText(uploadTask.fileSize + "M");
                        binding.icon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.green)));
                    } else if (process < 0) {
                        binding.progressBar.setVisibility(View.GONE);
                        binding.errorMessage.setText(uploadTask.getErrorMessage() != null ? uploadTask.getErrorMessage() : "上传失败");
                        binding.errorMessage.setVisibility(View.VISIBLE);
                        binding.icon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
                    } else {
                        binding.errorMessage.setVisibility(View.GONE);
                        // The bar lags the reported value by 10 and never drops below 1: a report
                        // of 50 shows 40, and a report of 5 shows 1.
                        binding.progressBar.setProgress(Math.max(process - 10, 1));
                        // Integer arithmetic on whole megabytes: a 37M file at 50 reads 18/37M.
                        binding.sizeProcess.setText(uploadTask.fileSize * process / 100 + "/" + uploadTask.fileSize + "M");
                    }
                }));
            }

            @Override
            public BaseCollection onCreateHolder() {
                ItemUploadTaskItemBinding listBinding = ItemUploadTaskItemBinding.inflate(LayoutInflater.from(UploadActivity.this));
                ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every row gets the same list_item_margin on all four sides.
                layoutParams.setMargins(margin, margin, margin, margin);
                listBinding.getRoot().setLayoutParams(layoutParams);
                return new BaseCollection(listBinding, listBinding.getRoot());
            }
        });
        activityUploadBinding.uploadTaskList.setLayoutManager(new LinearLayoutManager(this));
        activityUploadBinding.uploadTaskList.setAdapter(uploadTaskAdapter);
    }

    @Override
    public void onDestroy() {
        // Detaches the progress callback of every stored task, so uploads that live on in the
        // static list stop posting into this activity's views once it is gone.
        for (Object object : fileTasks) {
            FileTask fileTask = (FileTask) object;
            for (UploadTask task : fileTask.uploadTasks) {
                task.setOnProcess(null);
            }
        }
        super.onDestroy();
    }

    private void setButtonListener() {
        activityUploadBinding.buttonBack.setOnClickListener(new UploadClickListener(this, 0));
        activityUploadBinding.buttonApp.setOnClickListener(new UploadClickListener(this, 1));
        activityUploadBinding.buttonFile.setOnClickListener(new UploadClickListener(this, 2));
    }

    /**
     * Shows a searchable list of installed non-system apps. Tapping one records the auto-install
     * choice, closes the dialog and starts the APK upload through onSelectApp.
     */
    private void showAppDialog() {
        ArrayList itemList = new ArrayList();
        ArrayList filteredItems = new ArrayList();
        // Each entry has the shape Pair(icon, Pair(packageName, label)); this first entry, with no
        // icon, is what the list shows until itemList is refilled.
        itemList.add(new Pair(null, new Pair("扫描中", "扫描中")));
        // A one-element array, so the text watcher and the adapter, which can only capture
        // effectively final locals, share the current query.
        final String[] searchText = new String[]{""};
        ItemAppListBinding itemAppListBinding = ItemAppListBinding.inflate(LayoutInflater.from(UploadActivity.this));
        Dialog dialog = DialogFactory.createDialog(UploadActivity.this, true, itemAppListBinding.getRoot());
        dialog.show();
        TaskCallback adapter = new TaskCallback(new HolderAdapter() {
            @Override
            public int getListSize() {
                // The filtered list is rebuilt on every size query, so onBindHolder always indexes
                // into the list that matches the latest search text.
                filteredItems.clear();
                if (searchText[0].isEmpty()) {
                    filteredItems.addAll(itemList);
                } else {
                    for (Object object : itemList) {
                        Pair data = (Pair) object;
                        // Case-insensitive match against the package name joined to the label, so
                        // the query "chat" finds an app whose label or package name contains Chat.
                        if (((String) ((Pair) data.second).first + (String) ((Pair) data.second).second).toLowerCase().contains(searchText[0].toLowerCase())) {
                            filteredItems.add(data);
                        }
                    }
                }
                return filteredItems.size();
            }

            @Override
            public void onBindHolder(BaseCollection holder, int position) {
                ItemAppItemBinding binding = (ItemAppItemBinding) holder.binding;
                Pair data = (Pair) filteredItems.get(position);
                binding.icon.setImageDrawable((Drawable) data.first);
                binding.text.setText((CharSequence) ((Pair) data.second).second);
                binding.getRoot().setOnClickListener(view -> {
                    // Read at tap time, so the checkbox state at the moment an app is chosen
                    // decides the value onSelectApp copies.
                    autoInstall = itemAppListBinding.autoInstall.isChecked() ? 1 : 2;
                    dialog.cancel();
                    onSelectApp((String) ((Pair) data.second).first);
                });
            }

            @Override
            public BaseCollection onCreateHolder() {
                ItemAppItemBinding listBinding = ItemAppItemBinding.inflate(LayoutInflater.from(UploadActivity.this));
                // Icons are clipped to a rounded outline with the small_cron radius.
                float dimen = getResources().getDimension(R.dimen.small_cron);
                listBinding.icon.setOutlineProvider(new RoundViewOutlineProvider(dimen));
                listBinding.icon.setClipToOutline(true);
                return new BaseCollection(listBinding, listBinding.getRoot());
            }
        });
        itemAppListBinding.listView.setLayoutManager(new LinearLayoutManager(this));
        itemAppListBinding.listView.setAdapter(adapter);

        // itemList and adapter go to the posted runnable; refreshAppList below takes these same
        // two arguments, replaces the list with getAppList's result and refreshes.
        AppContext.uiHandler.post(new ActivityRunnable(this, itemList, adapter, 1));
        itemAppListBinding.search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchText[0] = String.valueOf(editable);
                // refresh makes the adapter call getListSize again, which refilters with the new
                // text.
                adapter.refresh();
            }
        });
        itemAppListBinding.search.setFilters(new InputFilter[]{new UploadInputFilter()});
    }

    private void showUploadDialog(int type) {
        // type 1 opens the app list and any other value opens the file picker. The notice is
        // skipped once the user has ticked its box.
        if (mAppData.setting.getDonotNotice()) {
            startSelect(type);
        } else {
            ItemUploadAlertBinding uploadAlertBinding = ItemUploadAlertBinding.inflate(LayoutInflater.from(UploadActivity.this));
            AlertDialog dialog = DialogFactory.createDialog(UploadActivity.this, true, uploadAlertBinding.getRoot());
            uploadAlertBinding.ok.setOnClickListener(view -> {
                boolean checked = uploadAlertBinding.donotNotice.isChecked();
                // The checkbox is saved only when OK is pressed; cancelling the dialog leaves the
                // setting unchanged and starts no selection.
                mAppData.setting.setDonotNotice(checked);
                dialog.cancel();
                startSelect(type);
            });
            dialog.show();
        }
    }

    private void startSelect(int type) {
        switch (type) {
            case 1:
                showAppDialog();
                break;
            default:
                mPublicTool.selectFile(UploadActivity.this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1 is handled here; every other result goes to
        // the superclass.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri uri = data.getData();
            if (uri != null) {
                String fileName = null;
                long fileSize;
                ContentResolver contentResolver = getContentResolver();
                try {
                    Cursor cursor = contentResolver.query(uri, null, null, null, null);
                    if (cursor != null) {
                        try {
                            // Name and size come from the first row's DISPLAY_NAME and SIZE
                            // columns; a missing column leaves the name null or the size 0.
                            cursor.moveToFirst();
                            int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                            if (nameIndex != -1) {
                                fileName = cursor.getString(nameIndex);
                            }
                            int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                            fileSize = sizeIndex != -1 ? cursor.getLong(sizeIndex) : 0;
                        } finally {
                            try {
                                cursor.close();
                            } catch (Exception ignored) {
                            }
                        }
                    } else {
                        fileSize = 0;
                    }
                } catch (Exception e) {
                    // A failed query counts as size 0, which leads to the unknown-file toast
                    // below.
                    fileSize = 0;
                }

                // A name and a nonzero size are both required; without them the code falls through
                // to the unknown-file toast.
                if (fileName != null && fileSize > 0) {
                    loading.show(true);
                    try {
                        InputStream stream = contentResolver.openInputStream(uri);
                        if (stream != null) {
                            String fileNameCopy = fileName;
                            long fileSizeCopy = fileSize;
                            // Hashing reads the whole stream, so it runs off the UI thread while
                            // the loading dialog is shown; the name and size are copied into
                            // effectively final locals for the lambda.
                            new Thread(() -> {
                                String md5 = mPublicTool.calculateMD5(stream);
                                try {
                                    stream.close();
                                } catch (IOException ignored) {
                                }
                                if (md5 == null) {
                                    this.runOnUiThread(new UploadRunnable(this, 0));
                                    return;
                                }

                                // The first stream was consumed by the hash, so the upload reads a fresh one
                                try {
                                    InputStream newStream = contentResolver.openInputStream(uri);
                                    if (newStream != null) {
                                        // Back on the UI thread, the new stream is handed to the
                                        // FileTask, which keeps it for the upload; this activity
                                        // never closes it.
                                        runOnUiThread(() -> {
                                            loading.show(false);
                                            createFileTask(newStream, fileNameCopy, fileSizeCopy, 1, md5);
                                        });
                                    }
                                } catch (Exception e) {
                                    this.runOnUiThread(new UploadRunnable(this, 1));
                                }
                            }).start();
                        }
                    } catch (Exception e) {
                        loading.show(false);
                        LogUtil.logToast("UploadActivity", "文件读取失败", true);
                    }

                    // Returning here skips the unknown-file toast once a read has been attempted.
                    return;
                }
            }

            LogUtil.logToast("UploadActivity", "文件未知", true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sizes are whole megabytes, truncated: 5,000,000 bytes becomes 4, and files under 1 MiB
     * become 0. The same task objects go into both the FileTask and the visible list, so progress
     * reported on a task shows in its row.
     */
    private void createFileTask(InputStream stream, String fileName, long fileSize, int openCloud, String md5) {
        ArrayList uploadTasks = new ArrayList();
        // Without target devices the file only goes to the cloud drive
        if (uploadDeviceList == null || uploadDeviceList.length == 0 || !isAutoDownload) {
            UploadTask uploadTask = new UploadTask("temp_device_id", "云盘", 1, fileName, (int) (fileSize / 1024 / 1024));
            uploadTasks.add(uploadTask);
            uploadTaskArrayList.add(uploadTask);
        } else {
            // One UploadTask per target, each taking its name and type from the same index: three
            // device ids give three rows that share one FileTask and one stream.
            for (int i = 0; i < uploadDeviceList.length; ++i) {
                UploadTask uploadTask = new UploadTask(uploadDeviceList[i], uploadDeviceNameList[i], uploadDeviceTypeList[i], fileName, (int) (fileSize / 1024 / 1024));
                uploadTasks.add(uploadTask);
                uploadTaskArrayList.add(uploadTask);
            }
        }

        fileTasks.add(new FileTask(isAutoDownload, stream, fileName, fileSize, uploadTasks, openCloud, md5));
        // Refreshing makes the new rows appear at the end of the list.
        uploadTaskAdapter.refresh();
    }

    /**
     * Tasks marked isClosed are left out, so they do not come back as rows when the activity is
     * recreated.
     */
    private ArrayList getUploadTaskList() {
        ArrayList uploadTasks = new ArrayList();
        for (Object object : fileTasks) {
            FileTask fileTask = (FileTask) object;
            for (Object task : fileTask.uploadTasks) {
                UploadTask uploadTask = (UploadTask) task;
                if (!uploadTask.isClosed) {
                    uploadTasks.add(uploadTask);
                }
            }
        }
        return uploadTasks;
    }

    /**
     * Builds entries in the Pair(icon, Pair(packageName, label)) shape the app dialog reads, from
     * getInstalledPackages called with no extra flags.
     */
    private ArrayList getAppList() {
        ArrayList itemList = new ArrayList();
        List packageInfos = mAppData.packageManager.getInstalledPackages(0);
        for (Object object : packageInfos) {
            PackageInfo packageInfo = (PackageInfo) object;
            if (packageInfo.applicationInfo == null) {
                continue;
            }

            // Skip system apps
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }

            Drawable appIcon;
            // From API 22 the icon is loaded without its profile badge; older versions fall back
            // to the plain icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                appIcon = packageInfo.applicationInfo.loadUnbadgedIcon(mAppData.packageManager);
            } else {
                appIcon = packageInfo.applicationInfo.loadIcon(mAppData.packageManager);
            }
            itemList.add(new Pair(appIcon, new Pair(packageInfo.applicationInfo.packageName, packageInfo.applicationInfo.loadLabel(mAppData.packageManager).toString())));
        }
        return itemList;
    }

    /**
     * Follows the InputFilter contract: returning "" drops the typed text and null keeps it. Text
     * is dropped only when it is itself a substring of "\n\t\r", such as a single newline or tab;
     * a pasted "ab\n" does not match and is kept.
     */
    public static CharSequence filterLineBreaks(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if ("\n\t\r".contains(source)) {
            return "";
        } else {
            return null;
        }
    }

    /**
     * Hides the loading dialog and shows a toast; it touches the dialog, so it has to run on the
     * UI thread.
     */
    public static void onActivityHashFailed(UploadActivity activity) {
        activity.loading.show(false);
        LogUtil.logToast("UploadActivity", "MD5计算失败", true);
    }

    public static void onAppButtonClick(UploadActivity activity, View view) {
        activity.showUploadDialog(1);
    }

    /**
     * Has to run on the UI thread, since it clears and refills the list the adapter reads before
     * refreshing; getAppList queries the package manager synchronously.
     */
    public static void refreshAppList(UploadActivity activity, ArrayList itemList, TaskCallback adapter) {
        itemList.clear();
        itemList.addAll(activity.getAppList());
        adapter.refresh();
    }

    public static void onFileButtonClick(UploadActivity activity, View view) {
        activity.showUploadDialog(2);
    }
    /**
     * Same pattern as the other failure handlers: hides the loading dialog, then reports the read
     * failure by toast.
     */
    public static void onFileReadFailed(UploadActivity activity) {
        activity.loading.show(false);
        LogUtil.logToast("UploadActivity", "文件读取失败", true);
    }

    public static void onBackButtonClick(UploadActivity activity, View view) {
        activity.finish();
    }

    /**
     * Uploads the APK found at the app's sourceDir, named after its label plus ".apk", so a label
     * Notes gives Notes.apk. The length is read on the UI thread and the MD5 on a worker thread. A
     * fresh FileInputStream is opened for the task because the hashing stream is already closed.
     */
    public void onSelectApp(String packageName) {
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(packageName, 0);
            File file = new File(applicationInfo.sourceDir);
            long length = file.length();
            String fileName = applicationInfo.loadLabel(getPackageManager()) + ".apk";
            // Copied now, so a later change to autoInstall from another dialog does not alter this
            // upload.
            int selectedItem = autoInstall;
            this.loading.show(true);
            new Thread(() -> {
                String md5;
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    md5 = mPublicTool.calculateMD5(fileInputStream);
                    fileInputStream.close();
                } catch (IOException e) {
                    runOnUiThread(new UploadRunnable(this, 2));
                    return;
                }
                if (md5 == null) {
                    runOnUiThread(new UploadRunnable(this, 3));
                } else {
                    runOnUiThread(() -> {
                        loading.show(false);
                        try {
                            createFileTask(new FileInputStream(file), fileName, length, selectedItem, md5);
                        } catch (FileNotFoundException e) {
                            // The APK may be gone by the time the upload stream is opened, for
                            // example after the app was uninstalled in the meantime.
                            LogUtil.logToast("onSelectApp", "找不到应用" + packageName, true);
                        }
                    });
                }
            }).start();
        } catch (PackageManager.NameNotFoundException e) {
            // Reached when no installed package has this name, which includes the first entry the
            // app dialog shows before its list is filled.
            LogUtil.logToast("onSelectApp", "找不到应用" + packageName, true);
        }
    }

    /**
     * Hides the loading dialog and reports the hash failure by toast; like the other handlers it
     * touches the dialog, so it belongs on the UI thread.
     */
    public static void onSelectAppMd5Failed(UploadActivity activity) {
        activity.loading.show(false);
        LogUtil.logToast("onSelectApp", "MD5计算失败", true);
    }
    public static void onSelectAppMd5FailedOnThread(UploadActivity activity) {
        activity.loading.show(false);
        LogUtil.logToast("onSelectApp", "MD5计算失败", true);
    }

}
