// Stand-in for the JPush SDK (not served by any registry): a local notification the app hands to JPushInterface.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private String content;
    private String extras;

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * The time is dropped here; JPush's own class keeps when to show the notification.
     */
    public void setBroadcastTime(long broadcastTime) {
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }
}
