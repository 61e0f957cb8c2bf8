/*
 * Holds one abandoned-animal record as plain fields, all strings except bell_count, with a getter
 * and setter for each. Each annotated field is filled from the XML element named in its
 * @PropertyElement, and detail_url also goes through DetailUrlConverter on the way in. The four
 * fields without an annotation are not read from an XML item, so they stay null or 0 there unless
 * a setter or the JSON path fills them. Serializable lets a whole record travel in an Intent
 * extra.
 */
package lost.animal.object;

import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

import java.io.Serializable;

/**
 * An abandoned animal. Read from the app's server as JSON (keys are the field names) and from the public
 * animal Open API as XML (an item element, names as annotated).
 */
@Xml
public class Animal implements Serializable {

    /**
     * The annotation name must match the XML element exactly; the Java field name only matters on
     * the JSON path and for the accessors.
     */
    @PropertyElement(name = "noticeNo")
    private String notify_number;
    @PropertyElement(name = "noticeSdt")
    private String notify_sdt;
    @PropertyElement(name = "noticeEdt")
    private String notify_edt;
    /**
     * Filled from the happenDt element despite the field's name, so a rename of either side must
     * keep this mapping.
     */
    @PropertyElement(name = "happenDt")
    private String registration_date;
    @PropertyElement(name = "happenPlace")
    private String find_location;
    /**
     * Filled from popfile and stored as given; nothing here turns it into a full address.
     */
    @PropertyElement(name = "popfile")
    private String image;
    @PropertyElement(name = "kindCd")
    private String breeds;
    @PropertyElement(name = "colorCd")
    private String color;
    @PropertyElement(name = "age")
    private String age;
    @PropertyElement(name = "weight")
    private String weight;
    /**
     * Keeps the raw sexCd code string; any translation to display text has to happen where it is
     * shown.
     */
    @PropertyElement(name = "sexCd")
    private String sex;
    /**
     * Likewise the raw neuterYn code, not a boolean.
     */
    @PropertyElement(name = "neuterYn")
    private String neutral;
    @PropertyElement(name = "specialMark")
    private String feature;
    /**
     * The raw processState text, kept as received.
     */
    @PropertyElement(name = "processState")
    private String state;
    @PropertyElement(name = "careNm")
    private String shelter_name;
    @PropertyElement(name = "careAddr")
    private String shelter_address;
    @PropertyElement(name = "careTel")
    private String shelter_tel;
    @PropertyElement(name = "orgNm")
    private String office_name;
    @PropertyElement(name = "officetel")
    private String office_tel;
    /**
     * The converter runs on read, so after XML parsing this field holds the full detail page
     * address built from desertionNo rather than the number itself; the converter's write strips
     * that prefix again.
     */
    @PropertyElement(name = "desertionNo", converter = DetailUrlConverter.class)
    private String detail_url;
    private String city_code;
    private String country_code;
    private String species_code;
    /**
     * A primitive int, so it reads 0 when the source leaves it out.
     */
    private int bell_count;

    public String getNotify_number() {
        return notify_number;
    }

    public void setNotify_number(String notify_number) {
        this.notify_number = notify_number;
    }

    public String getNotify_sdt() {
        return notify_sdt;
    }

    public void setNotify_sdt(String notify_sdt) {
        this.notify_sdt = notify_sdt;
    }

    public String getNotify_edt() {
        return notify_edt;
    }

    public void setNotify_edt(String notify_edt) {
        this.notify_edt = notify_edt;
    }

    public String getRegistration_date() {
        return registration_date;
    }

    public void setRegistration_date(String registration_date) {
        this.registration_date = registration_date;
    }

    public String getFind_location() {
        return find_location;
    }

    public void setFind_location(String find_location) {
        this.find_location = find_location;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBreeds() {
        return breeds;
    }

    public void setBreeds(String breeds) {
        this.breeds = breeds;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNeutral() {
        return neutral;
    }

    public void setNeutral(String neutral) {
        this.neutral = neutral;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getShelter_name() {
        return shelter_name;
    }

    public void setShelter_name(String shelter_name) {
        this.shelter_name = shelter_name;
    }

    public String getShelter_address() {
        return shelter_address;
    }

    public void setShelter_address(String shelter_address) {
        this.shelter_address = shelter_address;
    }

    public String getShelter_tel() {
        return shelter_tel;
    }

    public void setShelter_tel(String shelter_tel) {
        this.shelter_tel = shelter_tel;
    }

    public String getOffice_name() {
        return office_name;
    }

    public void setOffice_name(String office_name) {
        this.office_name = office_name;
    }

    public String getOffice_tel() {
        return office_tel;
    }

    public void setOffice_tel(String office_tel) {
        this.office_tel = office_tel;
    }

    /**
     * For a record parsed from XML this is the address produced by DetailUrlConverter, not the
     * bare desertionNo.
     */
    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getSpecies_code() {
        return species_code;
    }

    public void setSpecies_code(String species_code) {
        this.species_code = species_code;
    }

    public int getBell_count() {
        return bell_count;
    }

    public void setBell_count(int bell_count) {
        // Stores the value as given; nothing here keeps it from going below 0.
        this.bell_count = bell_count;
    }
}
