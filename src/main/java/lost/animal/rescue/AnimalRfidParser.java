/*
 * Loads a record page with Jsoup and reads animal registration details from its first
 * "table.viewTable" table into an RFID object. Each th header label picks a setter, and the text
 * of the cell right after it supplies the value.
 */
package lost.animal.rescue;

import android.util.Log;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AnimalRfidParser {
    private RFID rfid;

    public AnimalRfidParser(){
    }

    public RFID getAnimalRfidInfo(String mURL) throws Exception{

        rfid = new RFID();
        // Preset so that a page without a registration-number row still returns "0" instead of
        // null.
        rfid.setRegistration_num("0");
        Document doc;
        try{
            // Blocks for up to 10000 ms, so this must be called off the main thread.
            doc = Jsoup.connect(mURL).timeout(10000).get();  //페이지 연결
        }catch (UnknownHostException ue){
            ue.printStackTrace();
            Log.e("AnimalRfidParser","UnknownHostException");
            // An unknown host and a timeout both reach the caller as a new SocketTimeoutException,
            // which loses the original message.
            throw new SocketTimeoutException();
        }catch (SocketTimeoutException ex){
            ex.printStackTrace();
            Log.e("AnimalRfidParser","SocketTimeoutException");
            throw new SocketTimeoutException();
        }
        Elements els = doc.select("table.viewTable");

        // At least one matching table is expected; get(0) on an empty result throws
        // IndexOutOfBoundsException.
        Element ths = els.get(0);//테이블들 중 원하는 테이블 추출
        Elements elements = ths.getElementsByTag("th");

        for(int i=0;i<elements.size();i++) {
            Element e = elements.get(i);
            if(e.text().equals("등록번호")){
                // The value is the text of the element right after the header, usually the td in
                // the same row; a header with no sibling would throw a NullPointerException.
                rfid.setRegistration_num(e.nextElementSibling().text());
            }else if(e.text().equals("RIFD_CD")){
                rfid.setRfid_num(e.nextElementSibling().text());
            }else if(e.text().equals("개이름")){
                rfid.setDog_name(e.nextElementSibling().text());
            }else if(e.text().equals("성별")){
                rfid.setDog_sex(e.nextElementSibling().text());
            }else if(e.text().equals("품종")){
                rfid.setDog_breeds(e.nextElementSibling().text());
            }else if(e.text().equals("중성화여부")){
                rfid.setNeutralization(e.nextElementSibling().text());
            }else if(e.text().equals("관할기관")){
                rfid.setOffice(e.nextElementSibling().text());
            }else if(e.text().equals("관할기관연락처")){
                rfid.setOffice_call(e.nextElementSibling().text());
            }
        }

        return rfid;
    }


}
