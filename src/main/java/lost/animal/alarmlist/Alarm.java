/*
 * Plain data holder for one notification as delivered by the alarm-list request: nine fields, each
 * with a getter and setter, and no logic of its own.
 */
package lost.animal.alarmlist;

public class Alarm {

    /**
     * Numeric id. The list screen saves the first row's value, as a string, as the last seen
     * notification.
     */
    private int idx;                                                    //알림 id

    /**
     * Passed as the profile nickname when a following notification or its row image is tapped.
     */
    private String user_id;                                             //발신자

    private String user_image;                                          //사용자 이미지 파일명

    /**
     * Selects both the sentence the adapter shows for the row and the screen a tap on the row
     * opens.
     */
    private String alarm_type;                                          //알림 타입

    /**
     * Kept as a string because its meaning depends on the type. For comment types it is the id of
     * the commented item, and all but the abandoned-animal lookup parse it as an int. For notice
     * it holds the page address to open.
     */
    private String ref_idx;                                             //타입별 참조 idx

    private String title;                                               //내용

    private String alarm_to;                                            //수신자

    private String alarm_from;                                          //발신 user

    /**
     * Expected in the yyyy-MM-dd HH:mm:ss form, which the adapter parses to compute the
     * elapsed-time label.
     */
    private String w_date;                                              //업로드 날짜

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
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

    public String getAlarm_type() {
        return alarm_type;
    }

    public void setAlarm_type(String alarm_type) {
        this.alarm_type = alarm_type;
    }

    public String getRef_idx() {
        return ref_idx;
    }

    public void setRef_idx(String ref_idx) {
        this.ref_idx = ref_idx;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlarm_to() {
        return alarm_to;
    }

    public void setAlarm_to(String alarm_to) {
        this.alarm_to = alarm_to;
    }

    public String getAlarm_from() {
        return alarm_from;
    }

    public void setAlarm_from(String alarm_from) {
        this.alarm_from = alarm_from;
    }

    public String getW_date() {
        return w_date;
    }

    public void setW_date(String w_date) {
        this.w_date = w_date;
    }
}
