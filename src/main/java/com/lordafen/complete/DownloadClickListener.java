/*
 * Handles a tap on a download item, using the DownloadInfo stored as the image view's tag. A
 * "page" item is opened with an ACTION_VIEW intent. A "soft" item becomes a TaskRecord that is
 * handed to the MoSer service. Without mounted external storage, only a toast is shown and nothing
 * is reported. Otherwise, whatever the type, a report with flag text "-602" and the item's id and
 * sid is sent through BaLay.sendReport. isInsideDir checks the save path built from the item's
 * file name and link.
 */
package com.lordafen.complete;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sc.bells.net.HttpHelper;

import java.io.File;
import java.io.IOException;

import unnamed.AppUtils;
import unnamed.TaskRecord;

final class DownloadClickListener implements View.OnClickListener {
    private BaLay                                layout;
    private Context                              context;
    private ImageView                            imageView;

    DownloadClickListener(BaLay layout, Context context, ImageView imageView) {
        this.layout = layout;
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	
        	//检测不到SD卡,不能正常下载!
            Toast.makeText(this.context, "检测不到SD卡，不能正常下载！", Toast.LENGTH_LONG).show();
            
        } else {
            // The cast assumes the tag holds a DownloadInfo; with a null tag, reading type below
            // throws a NullPointerException.
            DownloadInfo localDownloadInfo = (DownloadInfo) this.imageView.getTag();
            if (localDownloadInfo.type.equals("page")) {
                Uri uri = Uri.parse(localDownloadInfo.link);
                Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
                // Starting an activity from a context that is not an Activity requires this flag.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.setClassName(new String(new byte[]{}), new String(new byte[]{}));
                this.context.startActivity(localIntent);
            } else if (localDownloadInfo.type.equals("soft")) {
                String downloadDir = AppUtils.getDownloadDir(this.context, "");
                // The extension is taken from the link's last dot. For example, a download dir of
                // /sdcard/dl, fileName "app" and a link ending "x.apk" give /sdcard/dl/app.apk. A
                // link with no dot makes lastIndexOf return -1, so substring throws.
                String savePath = downloadDir + File.separator + localDownloadInfo.fileName + localDownloadInfo.link.substring(localDownloadInfo.link.lastIndexOf("."));
                System.out.println(savePath);
                // The path is used only if its canonical form stays under the download directory,
                // so ".." segments in the file name cannot move it elsewhere. A rejected path
                // starts no service, but the report below is still sent.
                if (isInsideDir(downloadDir, savePath)) {
                Intent localIntent = new Intent(this.context, MoSer.class);
                localIntent.putExtra("", "");
                TaskRecord localTaskRecord = new TaskRecord();
                localTaskRecord.savePath = savePath;
                localTaskRecord.title = localDownloadInfo.title;
                localTaskRecord.id = localDownloadInfo.id;
                localTaskRecord.sid = localDownloadInfo.sid;
                localTaskRecord.link = localDownloadInfo.link;
                localTaskRecord.fileName = localDownloadInfo.fileName;
                localTaskRecord.progress = 0;
                localTaskRecord.state = 0;
                localTaskRecord.description = "";
                // The notification id is the numeric item id plus 40000, so id "12" gives 40012. A
                // non-numeric id throws NumberFormatException here, before the service is started.
                localTaskRecord.notifyId = (40000 + Integer.parseInt(localDownloadInfo.id));
                localTaskRecord.packageName = "";
                localTaskRecord.versionName = "";
                localTaskRecord.iconUrl = "";
                localIntent.putExtra("", "dbto");
                localIntent.putExtra("", localTaskRecord);
                this.context.startService(localIntent);
                
                Toast.makeText(this.context, new String(new byte[]{}) + localDownloadInfo.title, 0).show();
                }
            }
            // This runs for every item type, whether or not a download was started.
            HttpHelper report = new HttpHelper();
            report.fgText = "-602";
            report.tiText = localDownloadInfo.id;
            report.siText = localDownloadInfo.sid;
            BaLay.sendReport(this.layout, report);
        }
    }

    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir + File.separator).getCanonicalPath();
            // The separator is re-added because getCanonicalPath drops a trailing one. Without it,
            // /sdcard/dl2/x would pass a prefix test against /sdcard/dl.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A failure to resolve either path counts as outside the directory.
            return false;
        }
    }
}
