/*
 * Serializable record for one comment, holding its own index, the lost-post or story index it
 * belongs to, author details, text and update time. CommentActivity sends one of these to the
 * server when posting, and it fills in only content, notify number and device number. It gets back
 * a List of them to display.
 */
package lost.animal.comment;

import java.io.Serializable;

public class Comment implements Serializable {

    private int idx;
    /**
     * Index of the lost-animal post the comment belongs to. story_idx plays the same part for a
     * story.
     */
    private int lost_idx;
    private String user_id;
    private String user_image;
    /**
     * CommentActivity fills this from its "NotifyNumber" intent extra.
     */
    private String notify_number;
    private String content;
    /**
     * CommentActivity stores the signed-in account's email here, not a hardware identifier.
     */
    private String user_device_number;
    /**
     * The time is kept as the server's string and is not parsed here.
     */
    private String update_time;
    private int story_idx;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getLost_idx() {
        return lost_idx;
    }

    public void setLost_idx(int lost_idx) {
        this.lost_idx = lost_idx;
    }

    public int getStory_idx() {
        return story_idx;
    }

    public void setStory_idx(int story_idx) {
        this.story_idx = story_idx;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getNotify_number() {
        return notify_number;
    }

    public void setNotify_number(String notify_number) {
        this.notify_number = notify_number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser_device_number() {
        return user_device_number;
    }

    public void setUser_device_number(String user_device_number) {
        this.user_device_number = user_device_number;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

}
