/*
 * Value object whose three final strings are set once in the constructor and read directly.
 */
package model;

/** 某渠道的最新版本号、下载地址与更新说明 */
public final class UpdateInfo {
    public final String version;
    public final String url;
    public final String note;

    public UpdateInfo(String version, String url, String note) {
        this.version = version;
        this.url = url;
        this.note = note;
    }
}
