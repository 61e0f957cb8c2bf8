/*
 * Gathers one call record through setters only: a type, two region levels, the animal and a call
 * count. Nothing here reads the values back.
 */
package lost.animal.retrofit.pojo;

/**
 * A record that a user phoned a shelter about an animal.
 */
public class AdoptionCall {

    private String type;
    private String region1;
    private String region2;
    private String animal;
    /**
     * An int, so it stays 0 when setCall_count is never called.
     */
    private int call_count;

    public void setType(String type) {
        this.type = type;
    }

    public void setRegion1(String region1) {
        this.region1 = region1;
    }

    public void setRegion2(String region2) {
        this.region2 = region2;
    }

    public void setAnimal(String animal) {
        this.animal = animal;
    }

    public void setCall_count(int call_count) {
        this.call_count = call_count;
    }
}
