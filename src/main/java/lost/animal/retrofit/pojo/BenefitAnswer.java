/*
 * Carries one user's answers to a benefit. The caller sets the benefit and question ids, the email
 * and up to five answers. The index, answer date, benefit title and state, winning flag, and user
 * name and phone have getters only. Nothing in this class assigns those fields, so on an object
 * built here they stay 0 or null.
 */
package lost.animal.retrofit.pojo;

/**
 * A user's answer to a benefit's questions, and whether it won.
 */
public class BenefitAnswer {

    /**
     * Has a getter but no setter, so it stays 0 on an object built here.
     */
    private int idx;
    private int benefit;
    private int question;
    private String email;
    private String answer1;
    private String answer2;
    private String answer3;
    private String answer4;
    private String answer5;
    /**
     * From here on the fields are read-only in this class and start as null.
     */
    private String answer_date;
    private String benefit_title;
    private String benefit_state;
    private String is_winning;
    private String user_name;
    private String user_tel;

    public int getIdx() {
        return idx;
    }

    public int getBenefit() {
        return benefit;
    }

    public void setBenefit(int benefit) {
        this.benefit = benefit;
    }

    public void setQuestion(int question) {
        this.question = question;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }

    public void setAnswer3(String answer3) {
        this.answer3 = answer3;
    }

    public void setAnswer4(String answer4) {
        this.answer4 = answer4;
    }

    public void setAnswer5(String answer5) {
        this.answer5 = answer5;
    }

    public String getAnswer_date() {
        return answer_date;
    }

    public String getBenefit_title() {
        return benefit_title;
    }

    public String getBenefit_state() {
        return benefit_state;
    }

    public String getIs_winning() {
        return is_winning;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_tel() {
        return user_tel;
    }
}
