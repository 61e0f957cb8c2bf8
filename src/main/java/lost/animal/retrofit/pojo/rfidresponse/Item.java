package lost.animal.retrofit.pojo.rfidresponse;

import com.tickaroo.tikxml.annotation.Xml;

import lost.animal.rescue.RFID;

/**
 * A registered animal as the Open API's registration lookup gives it (the item element): the
 * same data as RFID, read under the API's names.
 */
@Xml(name = "item")
public class Item extends RFID {

    public String getDogRegNo() {
        return getRegistration_num();
    }

    public String getDogNm() {
        return getDog_name();
    }

    public String getSexNm() {
        return getDog_sex();
    }

    public String getKindNm() {
        return getDog_breeds();
    }

    public String getNeuterYn() {
        return getNeutralization();
    }

    public String getOrgNm() {
        return getOffice();
    }

    public String getOfficeTel() {
        return getOffice_call();
    }
}
