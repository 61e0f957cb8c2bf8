/*
 * Holds one frequently asked question as a title, content and date string; nothing in this class
 * assigns them, so only the getters expose them.
 */
package lost.animal.question;

/**
 * A frequently asked question.
 */
public class Question {

    private String question_title;
    private String question_content;
    private String question_date;

    public String getQuestion_title() {
        return question_title;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public String getQuestion_date() {
        return question_date;
    }
}
