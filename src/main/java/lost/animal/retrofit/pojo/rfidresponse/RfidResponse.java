package lost.animal.retrofit.pojo.rfidresponse;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * Root (response) of the Open API's animal registration lookup.
 */
@Xml(name = "response")
public class RfidResponse {

    @Element(name = "body")
    Body body;

    public Body getBody() {
        return body;
    }
}
