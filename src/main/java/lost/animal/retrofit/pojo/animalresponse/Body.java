/*
 * Maps the body element to its one items child for TikXml, linking AnimalResponse to the Animal
 * list.
 */
package lost.animal.retrofit.pojo.animalresponse;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * The body element of an AnimalResponse.
 */
@Xml(name = "body")
public class Body {

    @Element(name = "items")
    Items items;

    public Items getItems() {
        return items;
    }
}
