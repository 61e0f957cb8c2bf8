/*
 * Downloads an HTML page with Jsoup and turns the rows of its first table body into Shelter
 * objects holding trimmed name, telephone and address text. Connection failures from an unknown
 * host or a timeout are logged and rethrown as a new SocketTimeoutException. A table body with
 * only one row counts as no data and raises a RuntimeException. Each call replaces the list field
 * with a new list, so a list returned earlier is not changed by later calls.
 */
package lost.animal.shelter;

import android.util.Log;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import lost.animal.shelter.object.Shelter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AnimalShelterParser {
    private ArrayList<Shelter> shelter_ArrayList;
    private Shelter shelter;
    private String TAG = "AnimalShelterParser";

    public ArrayList<Shelter> getAnimalShelterList(String url)  throws Exception{
        shelter_ArrayList = new ArrayList<Shelter>();

        Document doc = null;
        try{
            // Jsoup takes the timeout in milliseconds, so this allows ten seconds.
            doc = Jsoup.connect(url).timeout(10000).get();
        } catch (UnknownHostException e) {
            //인터넷이 끊겼을 경우.
            e.printStackTrace();
            Log.e(TAG, "UnknownHostException");
            throw new SocketTimeoutException();
        } catch (SocketTimeoutException e) {
            //타임아웃을 낼 경우
            e.printStackTrace();
            Log.e(TAG, "SocketTimeoutException");
            throw new SocketTimeoutException();
        }

        Elements table_body = doc.getElementsByTag("tbody");

        // Only the first tbody is read; a page with no tbody makes this get(0) throw an index
        // exception.
        Element shelter_list_table = table_body.get(0);
        Elements shelter_list = shelter_list_table.getElementsByTag("tr");

        if(shelter_list.size() == 1) {
            //데이터가 빈 경우
            Log.e(TAG, "데이터가 Empty");
            throw new RuntimeException();
        }
        else {

            for (Element tr : shelter_list) {
                Elements tds = tr.getElementsByTag("td");

                // Rows with a single cell are skipped; other rows are read at cells 1, 2 and 3, so
                // cell 0 is ignored.
                if (tds.size() == 1) {
                    continue;
                } else {
                    shelter = new Shelter();

                    String name, adress, tell;

                    // The pattern strips leading and trailing Unicode separator characters,
                    // including non-breaking spaces, which String.trim does not remove.
                    name = tds.get(1).text().replaceAll("(^\\p{Z}+|\\p{Z}+$)", "");
                    shelter.setShelter_name(name);

                    tell = tds.get(2).text().replaceAll("(^\\p{Z}+|\\p{Z}+$)", "");
                    shelter.setShelter_tell(tell);

                    adress = tds.get(3).text().replaceAll("(^\\p{Z}+|\\p{Z}+$)", "");
                    shelter.setShelter_address(adress);

                    shelter_ArrayList.add(shelter);
                }
            }
            return shelter_ArrayList;
        }
    }
}
