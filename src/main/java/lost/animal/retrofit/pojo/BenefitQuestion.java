/*
 * Holds a benefit's index and up to five question texts, all read-only here, so callers check each
 * getter for null before showing that question.
 */
package lost.animal.retrofit.pojo;

/**
 * The questions of a benefit; unused questions are null.
 */
public class BenefitQuestion {

    private int idx;
    /**
     * Numbered 1 to 5 in order; each getter returns its own field unchanged.
     */
    private String question1;
    private String question2;
    private String question3;
    private String question4;
    private String question5;

    public int getIdx() {
        return idx;
    }

    public String getQuestion1() {
        return question1;
    }

    public String getQuestion2() {
        return question2;
    }

    public String getQuestion3() {
        return question3;
    }

    public String getQuestion4() {
        return question4;
    }

    public String getQuestion5() {
        return question5;
    }
}
