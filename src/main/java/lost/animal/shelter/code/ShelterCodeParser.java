/*
 * Downloads shelter list XML from a given URL with a blocking OkHttp call and turns it into
 * Shelter objects that hold only a name and a registration code. A pull parser walks the events
 * once. Two flags record whether the parser is inside a careNm or a careRegNo element, so that
 * text events reach the right variable. Because execute() blocks, callers must run this off the
 * main thread, as ShelterCodeAsyncTask does.
 */
package lost.animal.shelter.code;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.StringReader;
import java.util.ArrayList;

import lost.animal.shelter.object.Shelter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShelterCodeParser {


    public ArrayList<Shelter> getShelterList(String url) throws Exception {

        ArrayList<Shelter> parse_shelter = new ArrayList<Shelter>();

        Request request = new Request.Builder().url(url).build();

        OkHttpClient client = new OkHttpClient();

        // The whole body is read into a string before parsing starts; I/O failures surface here as
        // exceptions and propagate to the caller through throws Exception.
        String xml = client.newCall(request).execute().body().string();

        XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();
        xmlPullParser.setInput(new StringReader(xml));
        int event = xmlPullParser.getEventType();

        String tagName;
        boolean inShelterName = false;
        boolean inShelterCode = false;
        String shelter_name = "";
        String shelter_code = "";

        while (event != XmlPullParser.END_DOCUMENT) {

            switch(event){
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    tagName = xmlPullParser.getName();
                    if(tagName.compareTo("careNm") == 0){
                        inShelterName = true;
                    } else if(tagName.compareTo("careRegNo") == 0){
                        inShelterCode = true;
                    }
                    break;
                case XmlPullParser.TEXT:
                    tagName = xmlPullParser.getName();
                    if(inShelterName){
                        shelter_name = xmlPullParser.getText();
                    } else if(inShelterCode){
                        shelter_code = xmlPullParser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:

                    tagName = xmlPullParser.getName();
                    if(tagName.compareTo("careNm") == 0){
                        inShelterName = false;
                    } else if(tagName.compareTo("careRegNo") == 0){
                        // An entry is produced only when a careRegNo element closes, pairing that
                        // code with the most recently read careNm text. A name with no following
                        // careRegNo yields no entry.
                        Shelter shelter = new Shelter();
                        shelter.setShelter_name(shelter_name);
                        shelter.setShelter_code(shelter_code);
                        parse_shelter.add(shelter);
                        inShelterCode = false;
                    }
                    break;

            }
            event = xmlPullParser.next();

        }
        return parse_shelter;
    }
}
