/*
 * Tracks one file transfer shared by a list of UploadTask rows and steps it through a callback
 * chain run by FileHelper. The constructor fills every field and then asks FileHelper for an
 * upload token. onGetUploadToken then skips the upload, closes, or uploads the file, and
 * onUploadToQiniu either ends with progress 120 or schedules the next step. Later steps are posted
 * on the UI handler as FileTaskRunnable and re-enter through the static run methods. Progress and
 * closing reach every task in uploadTasks.
 */
package com.vallenix.cloudphone.entity;

import com.vallenix.cloudphone.helper.FileHelper;

import java.io.InputStream;
import java.util.ArrayList;

import common.AppContext;
import common.LogUtil;

public class FileTask {
    public boolean isClosed = false;
    private final boolean isAutoDownload;
    public final InputStream inputStream;
    public final String fileName;
    public long size;
    public final ArrayList<UploadTask> uploadTasks;
    public final int autoInstall;
    public final String md5;
    public String token;

    public FileTask(boolean autoDownload, InputStream inputStream, String fileName, long size, ArrayList uploadTaskList,int autoInstall,String md5) {
        this.isAutoDownload = autoDownload;
        this.inputStream = inputStream;
        this.fileName = fileName;
        this.size = size;
        this.uploadTasks = uploadTaskList;
        this.autoInstall = autoInstall;
        this.md5 = md5;
        // Called last, so the token request sees every field set; constructing a FileTask
        // therefore starts that request.
        FileHelper.getUploadToken(this);
    }

    public static void runCreateUploadTask(FileTask obj) {
        obj.checkUploadTaskStatus();
    }

    private void checkUploadTaskStatus() {
        FileHelper.checkTaskStatus(this);
    }

    public static void runUploadToQiniuTask(FileTask obj) {
        obj.uploadToMobileAfterQiniu();
    }

    public static void runGetUploadTokenTask(FileTask obj) {
        obj.uploadToMobileAfterToken();
    }

    private void uploadToMobileAfterToken() {
        FileHelper.uploadToMobile(this,this.autoInstall);
    }

    private void uploadToMobileAfterQiniu() {
        FileHelper.uploadToMobile(this,this.autoInstall);
    }

    // 进度值；-1 表示任务关闭
    public void changeProcess(int state) {
        for (UploadTask task : uploadTasks) {
            task.onProcess(state);
        }
    }

    public void close(String hint) {
        if (hint != null) {
            for (UploadTask task : uploadTasks) {
                if (!task.isClosed) {
                    // Only tasks still open get the error text.
                    task.setErrorMessage(hint);
                }
            }
            LogUtil.logToast("FileTaskClose",hint,false);
        }
        // Progress -1 goes to every task, open or not, and the closed flag is set last.
        changeProcess(-1);
        setClosed();
    }

    public void onCreateUploadTask() {
        AppContext.uiHandler.postDelayed(new FileTaskRunnable(this,2),1000);
    }

    public void onGetUploadToken(String responseData, int limitMb, boolean isNeedUpload) {
        token = responseData;
        // An empty token when upload is needed counts as an instant transfer: progress jumps to
        // 100 and the next step is posted after 1 s with no upload.
        if (isNeedUpload && (responseData == null || responseData.isEmpty())) {
            LogUtil.logToast("onGetUploadToken","文件秒传成功，正在下载安装",true);
            changeProcess(100);
            AppContext.uiHandler.postDelayed(new FileTaskRunnable(this,0),1000);
        } else {
            // A limitMb of -1 shows responseData as the message and closes without an error hint.
            if (limitMb == -1) {
                LogUtil.logToast("onGetUploadToken",responseData,true);
                close(null);
            } else {
                //限制
                long limit = (long) limitMb * 1024 * 1024 ;
                if (size > limit) {
                    LogUtil.logToast("onGetUploadToken","文件过大,请检查剩余空间与剩余额度，可通过云手机浏览器下载，或联系客服把您需使用的应用上传到应用市场，走" +
                            "内网下载，速度极快",true);
                    close(null);
                } else {
                    FileHelper.uploadFileToQiniu(this);
                }
            }
        }
    }

    public void onUploadToQiniu() {
        if (!this.isAutoDownload) {
            // Without auto-download the chain stops here with progress 120 on every task, and no
            // further step is posted.
            changeProcess(120);
        } else {
            AppContext.uiHandler.postDelayed(new FileTaskRunnable(this,1),1000);

        }
    }

    public void setClosed() {
        isClosed = true;
    }

}
