package lost.animal.retrofit.pojo.rfidresponse;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * The body element of an RfidResponse; item is null when nothing was found.
 */
@Xml(name = "body")
public class Body {

    @Element(name = "item")
    Item item;

    public Item getItem() {
        return item;
    }
}
