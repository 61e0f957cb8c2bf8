package lost.animal.retrofit.pojo.animalresponse;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * Root (response) of the Open API's abandoned-animal list.
 */
@Xml(name = "response")
public class AnimalResponse {

    @Element(name = "body")
    Body body;

    public Body getBody() {
        return body;
    }
}
