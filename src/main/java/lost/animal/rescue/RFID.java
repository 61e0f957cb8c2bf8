/*
 * A mutable bean with one private String field and a getter and setter for each detail of a
 * registered animal. The tikxml @Xml and @PropertyElement annotations map XML child elements onto
 * the annotated fields, while AnimalRfidParser fills the same object through its setters from HTML
 * text. No method checks or converts a value, so each getter returns exactly what was last set or
 * bound.
 */
package lost.animal.rescue;

import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

/**
 * Plain holder of scraped text fields. A field whose header was not found stays null, except
 * registration_num, which the parser sets to "0".
 * The Open API's registration lookup fills the same fields from the XML elements named below
 * (see rfidresponse.Item).
 */
@Xml
public class RFID {
    @PropertyElement(name = "dogRegNo")
    private String registration_num;
    private String rfid_num;
    @PropertyElement(name = "dogNm")
    private String dog_name;
    @PropertyElement(name = "sexNm")
    private String dog_sex;
    @PropertyElement(name = "kindNm")
    private String dog_breeds;
    /**
     * Holds the neutering text as delivered, with no mapping to a boolean.
     */
    @PropertyElement(name = "neuterYn")
    private String neutralization;
    @PropertyElement(name = "orgNm")
    private String office;
    /**
     * The annotated names must match the XML element names exactly, or that field stays null after
     * binding.
     */
    @PropertyElement(name = "officeTel")
    private String office_call;

    public RFID(){
    }
    public String getRegistration_num() {
        return registration_num;
    }

    public void setRegistration_num(String registration_num) {
        this.registration_num = registration_num;
    }
    public String getRfid_num() {
        return rfid_num;
    }

    public void setRfid_num(String rfid_num) {
        this.rfid_num = rfid_num;
    }

    public String getDog_name() {
        return dog_name;
    }

    public void setDog_name(String dog_name) {
        this.dog_name = dog_name;
    }

    public String getDog_sex() {
        return dog_sex;
    }

    public void setDog_sex(String dog_sex) {
        this.dog_sex = dog_sex;
    }

    public String getDog_breeds() {
        return dog_breeds;
    }

    public void setDog_breeds(String dog_breeds) {
        this.dog_breeds = dog_breeds;
    }

    public String getNeutralization() {
        return neutralization;
    }

    public void setNeutralization(String neutralization) {
        this.neutralization = neutralization;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getOffice_call() {
        return office_call;
    }

    public void setOffice_call(String office_call) {
        this.office_call = office_call;
    }
}
