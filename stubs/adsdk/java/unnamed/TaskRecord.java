// Stand-in for the ad SDK's TaskRecord: the download task fields the app sets.
package unnamed;

import java.io.Serializable;

public final class TaskRecord implements Serializable {
    public String savePath;
    public String title;
    public String id;
    public String sid;
    public String link;
    public String fileName;
    public int progress;
    public int state;
    public String description;
    public int notifyId;
    public String packageName;
    public String versionName;
    public String iconUrl;
}
