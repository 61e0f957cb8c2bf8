package lost.animal.retrofit.pojo.animalresponse;

import java.util.List;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.Xml;

import lost.animal.object.Animal;

/**
 * The items element of an AnimalResponse: one Animal per item element; null when there is none.
 */
@Xml(name = "items")
public class Items {

    @Element(name = "item")
    List<Animal> itemList;

    public List<Animal> getItemList() {
        return itemList;
    }
}
