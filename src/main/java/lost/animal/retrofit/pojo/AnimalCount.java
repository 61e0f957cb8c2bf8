/*
 * Holds summary figures (adoption story and adoption counts, a donation amount, counts for today
 * and yesterday, and two rates), each with a plain getter and setter.
 */
package lost.animal.retrofit.pojo;

public class AnimalCount {

    private int adopt_story_count;
    private int adopt_count;
    /**
     * donation_amount is an int, so a fractional amount cannot be held here.
     */
    private int donation_amount;
    private int today_count;
    private int yesterday_count;
    /**
     * Only the two rates are float; every other figure is an int and reads 0 until set.
     */
    private float euth_rate;
    private float adoption_rate;

    public float getAdoption_rate() {
        return adoption_rate;
    }

    public void setAdoption_rate(float adoption_rate) {
        this.adoption_rate = adoption_rate;
    }

    public float getEuth_rate() {
        return euth_rate;
    }

    public void setEuth_rate(float euth_rate) {
        this.euth_rate = euth_rate;
    }

    public int getYesterday_count() {
        return yesterday_count;
    }

    public void setYesterday_count(int yesterday_count) {
        this.yesterday_count = yesterday_count;
    }

    public int getToday_count() {
        return today_count;
    }

    public void setToday_count(int today_count) {
        this.today_count = today_count;
    }

    public int getAdopt_story_count() {
        return adopt_story_count;
    }

    public void setAdopt_story_count(int adopt_story_count) {
        this.adopt_story_count = adopt_story_count;
    }

    public int getAdopt_count() {
        return adopt_count;
    }

    public void setAdopt_count(int adopt_count) {
        this.adopt_count = adopt_count;
    }

    public int getDonation_amount() {
        return donation_amount;
    }

    public void setDonation_amount(int donation_amount) {
        this.donation_amount = donation_amount;
    }
}
