/*
 * Builds GET request URLs for an abandoned-animal search open API from query filters held in
 * instance fields. getApiUrl, getStoryAnimalApiUrl, getShelterApiUrl and getAlarmUrl first reload
 * some filters from their own SharedPreferences file, then concatenate them with the date range,
 * shelter and page into a query string. getInstantUrl reads no preferences and uses whatever the
 * fields already hold. Every builder writes into the same fields, so values loaded by one call or
 * set through the setters carry over into later calls on the same instance.
 */
package lost.animal.abandoned.search;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

public class ParsingUrl {
  private Context context;
  /**
   * Every filter starts as an empty string, so a filter that is never loaded or set is sent as an
   * empty parameter such as "&upr_cd=".
   */
  private String state = ""; // 상태
  private String s_date = ""; // 시작일
  private String e_date = ""; // 끝 날
  private String city = ""; // 시/도
  private String country = ""; // 구/군
  private String species = ""; // 축종 종류
  private String breeds = ""; // 축종 품종
  private String s_name = "";
  private String shelter = "";
  /**
   * Chooses between a computed three-month range (setRecentDate) and stored start and end dates.
   */
  private Boolean isRecent = false; // 최근 검색인지 불리언

  /**
   * Written only by setRecentDate. They hold Calendar values, so the months are zero-based.
   */
  private int eYear, eMonth, eDay, sYear, sMonth, sDay; // 날짜 변수
  /**
   * Stays 0 until setPage is called. It is sent as pageNo by every builder except getAlarmUrl,
   * which always asks for page 1.
   */
  private int page; // 페이지 변수

  public ParsingUrl(Context c) {
    this.context = c;
  }

  public String getApiUrl() {
    String url;
    // MODE_MULTI_PROCESS makes the preferences reload if another process changed the file, so
    // selections saved elsewhere are seen.
    SharedPreferences pref = context.getSharedPreferences("selection", Activity.MODE_MULTI_PROCESS);

    state = pref.getString("state", "");
    city = pref.getString("city_code", "");
    country = pref.getString("country_code", "");
    species = pref.getString("species_code", "");
    breeds = pref.getString("breeds_code", "");
    // A missing key defaults to true, so a selection that never stored this flag gets the recent
    // three-month range.
    isRecent = pref.getBoolean("isRecent", true);
    if (isRecent) {
      setRecentDate();
    } else {
      // Stored dates are used as saved; any dashes are stripped when the URL is built, so
      // "2020-01-05"-style text becomes eight digits.
      s_date = pref.getString("startdate", "");
      Log.e("s_date 최근검색 아닐때", s_date);
      e_date = pref.getString("enddate", "");
      Log.e("e_date 최근검색 아닐때", e_date);
    }

    String serviceKey = "YOUR_SERVICE_KEY";
    // The base address can be overridden with the app.openapi.url system property. Values are
    // appended as-is with no URL encoding. care_reg_no comes only from the shelter field, which
    // this method never loads.
    url =
        System.getProperty("app.openapi.url", "http://openapi.animal.go.kr/openapi/service/rest/") + "abandonmentPublicSrvc/abandonmentPublic?"
            + "ServiceKey="
            + serviceKey
            + "&state="
            + state
            + "&bgnde="
            + s_date.replace("-", "")
            + "&endde="
            + e_date.replace("-", "")
            + "&upr_cd="
            + city
            + "&org_cd="
            + country
            + "&upkind="
            + species
            + "&kind="
            + breeds
            + "&care_reg_no="
            + shelter
            + "&numOfRows=10"
            + "&pageNo="
            + page;

    return new String(url);
  }

  public String getStoryAnimalApiUrl() {
    String url;
    // Follows the same steps as getApiUrl, but reads its filters from the story_animal_selection
    // file.
    SharedPreferences pref =
        context.getSharedPreferences("story_animal_selection", Activity.MODE_MULTI_PROCESS);
    state = pref.getString("state", "");
    city = pref.getString("city_code", "");
    country = pref.getString("country_code", "");
    species = pref.getString("species_code", "");
    breeds = pref.getString("breeds_code", "");
    isRecent = pref.getBoolean("isRecent", true);
    if (isRecent) {
      setRecentDate();
    } else {
      s_date = pref.getString("startdate", "");
      Log.e("s_date 최근검색 아닐때", s_date);
      e_date = pref.getString("enddate", "");
      Log.e("e_date 최근검색 아닐때", e_date);
    }

    String serviceKey = "YOUR_SERVICE_KEY";
    url =
        System.getProperty("app.openapi.url", "http://openapi.animal.go.kr/openapi/service/rest/") + "abandonmentPublicSrvc/abandonmentPublic?"
            + "ServiceKey="
            + serviceKey
            + "&state="
            + state
            + "&bgnde="
            + s_date.replace("-", "")
            + "&endde="
            + e_date.replace("-", "")
            + "&upr_cd="
            + city
            + "&org_cd="
            + country
            + "&upkind="
            + species
            + "&kind="
            + breeds
            + "&care_reg_no="
            + shelter
            + "&numOfRows=10"
            + "&pageNo="
            + page;

    return new String(url);
  }

  public String getShelterApiUrl() {
    String url;
    SharedPreferences pref =
        context.getSharedPreferences("shelter_animal_selection", Activity.MODE_MULTI_PROCESS);
    // City and district codes are not read here, so upr_cd and org_cd carry whatever earlier calls
    // or setters left, or stay empty on a fresh instance.
    state = pref.getString("state", "");
    species = pref.getString("species_code", "");
    breeds = pref.getString("breeds_code", "");
    isRecent = pref.getBoolean("isRecent", true);
    if (isRecent) {
      setRecentDate();
    } else {
      s_date = pref.getString("startdate", "");
      Log.e("s_date 최근검색 아닐때", s_date);
      e_date = pref.getString("enddate", "");
      Log.e("e_date 최근검색 아닐때", e_date);
    }

    String serviceKey = "YOUR_SERVICE_KEY";
    url =
        System.getProperty("app.openapi.url", "http://openapi.animal.go.kr/openapi/service/rest/") + "abandonmentPublicSrvc/abandonmentPublic?"
            + "ServiceKey="
            + serviceKey
            + "&state="
            + state
            + "&bgnde="
            + s_date.replace("-", "")
            + "&endde="
            + e_date.replace("-", "")
            + "&upr_cd="
            + city
            + "&org_cd="
            + country
            + "&upkind="
            + species
            + "&kind="
            + breeds
            + "&care_reg_no="
            + shelter
            + "&numOfRows=10"
            + "&pageNo="
            + page;

    return new String(url);
  }

  public String getInstantUrl() {
    String url;
    String serviceKey = "YOUR_SERVICE_KEY";
    // Sends no state parameter and asks for 30 rows instead of 10. Because it loads nothing, the
    // caller must fill the fields through setters or an earlier builder call first.
    url =
        System.getProperty("app.openapi.url", "http://openapi.animal.go.kr/openapi/service/rest/") + "abandonmentPublicSrvc/abandonmentPublic?"
            + "ServiceKey="
            + serviceKey
            + "&bgnde="
            + s_date.replace("-", "")
            + "&endde="
            + e_date.replace("-", "")
            + "&upr_cd="
            + city
            + "&org_cd="
            + country
            + "&upkind="
            + species
            + "&kind="
            + breeds
            + "&care_reg_no="
            + shelter
            + "&numOfRows=30"
            + "&pageNo="
            + page;
    return new String(url);
  }

  public String getAlarmUrl() {
    String url;
    // Only the location and species filters are reloaded. The dates stay as the last builder or
    // setter left them, and stay empty if none ran.
    SharedPreferences pref = context.getSharedPreferences("alarmselection", Activity.MODE_MULTI_PROCESS);
    city = pref.getString("city_code", "");
    country = pref.getString("country_code", "");
    species = pref.getString("species_code", "");
    breeds = pref.getString("breeds_code", "");
    String serviceKey = "YOUR_SERVICE_KEY";
    url =
        System.getProperty("app.openapi.url", "http://openapi.animal.go.kr/openapi/service/rest/") + "abandonmentPublicSrvc/abandonmentPublic?"
            + "ServiceKey="
            + serviceKey
            + "&bgnde="
            + s_date.replace("-", "")
            + "&endde="
            + e_date.replace("-", "")
            + "&upr_cd="
            + city
            + "&org_cd="
            + country
            + "&upkind="
            + species
            + "&kind="
            + breeds
            + "&care_reg_no="
            + shelter
            + "&numOfRows=10"
            + "&pageNo="
            + 1;
    return new String(url);
  }

  // 최근 검색일 때 현재부터 3개월 전까지의 날짜를 s_date, e_date에 set
  private void setRecentDate() {
    // e_date becomes today and s_date the same day three months earlier.
    Calendar calendar = Calendar.getInstance(); // 현재 날짜 calendar에 set
    eYear = calendar.get(Calendar.YEAR);
    eMonth = calendar.get(Calendar.MONTH);
    eDay = calendar.get(Calendar.DAY_OF_MONTH);

    // Calendar.add moves the year back when needed, so month index 1 minus 3 becomes index 10 of
    // the previous year. A day past the target month's end is pinned to its last day, for example
    // 31 becomes 30.
    calendar.add(Calendar.MONTH, -3); // 3개월 전 날짜로 set
    sYear = calendar.get(Calendar.YEAR);
    sMonth = calendar.get(Calendar.MONTH);
    sDay = calendar.get(Calendar.DAY_OF_MONTH);

    // MONTH is zero-based, hence the +1, and %02d pads to two digits, so month index 2 and day 7
    // give "03" and "07".
    s_date = sYear + "-" + String.format("%02d", (sMonth + 1)) + "-" + String.format("%02d", sDay);
    Log.e("s_date in setRecentDate()", s_date);
    e_date = eYear + "-" + String.format("%02d", (eMonth + 1)) + "-" + String.format("%02d", eDay);
    Log.e("e_date in setRecentDate()", e_date);
  }

  /**
   * Returns the last loaded, computed or set start date. It is empty until a builder or setter
   * writes it.
   */
  public String getS_date() {
    return s_date;
  }

  public void setS_date(String s_date) {
    this.s_date = s_date;
  }

  public String getE_date() {
    return e_date;
  }

  public void setE_date(String e_date) {
    this.e_date = e_date;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public String getSpecies() {
    return species;
  }

  public void setSpecies(String species) {
    this.species = species;
  }

  public String getBreeds() {
    return breeds;
  }

  public void setBreeds(String breeds) {
    this.breeds = breeds;
  }

  public String getS_name() {
    return s_name;
  }

  public void setS_name(String s_name) {
    this.s_name = s_name;
  }

  public String getShelter() {
    return shelter;
  }

  /**
   * This is the only way care_reg_no gets a value, since no builder reads a shelter from
   * preferences.
   */
  public void setShelter(String shelter) {
    this.shelter = shelter;
  }

  public int getPage() {
    return page;
  }

  /**
   * Has no effect on getAlarmUrl, which always requests page 1.
   */
  public void setPage(int page) {
    this.page = page;
  }
}
