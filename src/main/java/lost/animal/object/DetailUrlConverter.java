package lost.animal.object;

import com.tickaroo.tikxml.TypeConverter;

/**
 * Maps the Open API's desertionNo to the animal's detail page URL, as AnimalApiParser does.
 */
public class DetailUrlConverter implements TypeConverter<String> {

    private static final String DETAIL_URL = "http://www.animal.go.kr/portal_rnl/abandonment/public_view.jsp?desertion_no=";

    @Override
    public String read(String value) throws Exception {
        return DETAIL_URL + value;
    }

    @Override
    public String write(String value) throws Exception {
        if (value != null && value.startsWith(DETAIL_URL)) {
            return value.substring(DETAIL_URL.length());
        }
        return value;
    }
}
