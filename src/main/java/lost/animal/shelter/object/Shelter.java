/*
 * Serializable data holder for one shelter record, passed between activities as an intent extra
 * and sent as the request body of insertShelterInfo. Every field has a plain getter and setter
 * with no validation, so any String field may be null.
 */
package lost.animal.shelter.object;

import java.io.Serializable;

/**
 * Serializable lets the edit screen read it back with getSerializableExtra; because no
 * serialVersionUID is declared, the default computed one is used.
 */
public class Shelter implements Serializable{
	
	
	/**
	 * shelter의 일련번호
	 */
	private int shelter_idx;

	/**
	 * shelter의 이름 
	 */
	private String shelter_name;

	/**
	 * shelter의 주소 
	 */
	private String shelter_address;

	/**
	 * shelter의 전화번호 
	 */
	private String shelter_tel;

	/**
	 * shelter의 코드 번호 
	 */
	private String shelter_code;

	/**
	 * shelter가 위치한 도시의 코드번호 
	 */
	private String city_code;

	/**
	 * shelter가 위치한 나라의 코드 
	 */
	private String country_code;

	
	/**
	 * 각 보호소에서 사용하는 기기의 번호 
	 */
	private String shelter_device_number;
	
	/**
	 * 각 보호소에서 등록한 입양과정
	 */
	private String shelter_process;
	
	/**
	 * 각 보호소에서 등록한 입양전 유기동물의 모습
	 */
	private String shelter_condition;
	
	/**
	 * 각 보호소에서 등록한 유기동물을 찾는 방법
	 */
	private String shelter_charge;
	
	
	
	/**
	 * 각 보호소에서 등록한 유기동물을 인도 받을 수 있는 기간
	 */
	private String shelter_temporary;
	
	
	/**
	 * 각 보호소에서 등록한 자원활동 및 임시보호 정보
	 */
	private String shelter_voluntary;
	
	/**
	 * 보호소 정보가 생성된 날짜 
	 */
	private String shelter_date;
	
	
	/**
	 * shelter_idx is a primitive int, so an unset record reads 0 rather than null.
	 */
	public int getShelter_idx() {
		return shelter_idx;
	}

	public void setShelter_idx(int shelter_idx) {
		this.shelter_idx = shelter_idx;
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

	/**
	 * The accessor pair for shelter_tel is spelled getShelter_tell and setShelter_tell, and
	 * calling code must use that spelling.
	 */
	public String getShelter_tell() {
		return shelter_tel;
	}

	public void setShelter_tell(String shelter_tell) {
		this.shelter_tel = shelter_tell;
	}

	public String getShelter_code() {
		return shelter_code;
	}

	public void setShelter_code(String shelter_code) {
		this.shelter_code = shelter_code;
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

	/**
	 * The edit screen fills this from the phone's device identifier just before upload.
	 */
	public String getShelter_device_number() {
		return shelter_device_number;
	}

	public void setShelter_device_number(String shelter_device_number) {
		this.shelter_device_number = shelter_device_number;
	}

	/**
	 * The five text fields from here through shelter_voluntary are the ones the edit screen loads
	 * into its EditTexts and saves back; the other fields are sent as received.
	 */
	public String getShelter_process() {
		return shelter_process;
	}

	public void setShelter_process(String shelter_process) {
		this.shelter_process = shelter_process;
	}

	public String getShelter_condition() {
		return shelter_condition;
	}

	public void setShelter_condition(String shelter_condition) {
		this.shelter_condition = shelter_condition;
	}
	

	public String getShelter_charge() {
		return shelter_charge;
	}

	public void setShelter_charge(String shelter_charge) {
		this.shelter_charge = shelter_charge;
	}

	public String getShelter_temporary() {
		return shelter_temporary;
	}

	public void setShelter_temporary(String shelter_temporary) {
		this.shelter_temporary = shelter_temporary;
	}

	public String getShelter_voluntary() {
		return shelter_voluntary;
	}

	public void setShelter_voluntary(String shelter_voluntary) {
		this.shelter_voluntary = shelter_voluntary;
	}

	/**
	 * shelter_date is kept as a String with no format check.
	 */
	public String getShelter_date() {
		return shelter_date;
	}

	public void setShelter_date(String shelter_date) {
		this.shelter_date = shelter_date;
	}
	
	
}
