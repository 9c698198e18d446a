// Stand-in for the ad SDK's DownloadInfo: the fields the app's ad-SDK files use.
package com.lordafen.complete;

public final class DownloadInfo {
    public String type;
    public String link;
    public String fileName;
    public String title;
    public String id;
    public String sid;
    public String downloadUrl;
    public String savePath;
}
