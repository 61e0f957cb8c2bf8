package lost.animal.util.encoding;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * UTF-8 percent decoding of the texts that travel in links and push messages, such as the
 * "name/address/tel/shelter code/city code/country code" of a shared shelter.
 */
public class UTFEncoder {

    /**
     * Decodes UTF-8 percent-encoded text, "+" becoming a space. Text that is not validly encoded
     * (a "%" not followed by two hex digits) is returned as it is. Null stays null.
     */
    public static String decodingUTF(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
