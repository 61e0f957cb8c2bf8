/*
 * Wraps one list of Animal objects in the field abandonned_animal, which stays null until it is
 * set or filled by deserialization.
 */
package lost.animal.retrofit.pojo;

import java.util.List;

import lost.animal.object.Animal;

public class AnimalListContents {
    private List<Animal> abandonned_animal;

    public List<Animal> getAbandonned_animal() {
        return abandonned_animal;
    }

    public void setAbandonned_animal(List<Animal> abandonned_animal) {
        this.abandonned_animal = abandonned_animal;
    }
}
