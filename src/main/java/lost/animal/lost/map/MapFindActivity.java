/*
 * Lets the user pick a place on a map and returns it as a city/country pair plus coordinates. The
 * chosen point is always the camera centre: whenever the camera stops, the map is cleared and a
 * single marker is placed at the centre, which is kept in location_center. Map taps, a typed place
 * name (forward-geocoded with Geocoder) and an initial GPS fix only move the camera. The select
 * button sends the centre to a reverse-geocoding HTTP service on a background thread. It then
 * matches the returned province and district names against string-array resources and puts city,
 * country, latitude and longitude into the launching intent as the RESULT_OK result.
 */
package lost.animal.lost.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lost.animal.abandoned.search.ArrayPicker;
import lost.animal.lost.map.gps.GpsInfo;
import lost.animal.main.R;

public class MapFindActivity extends Activity implements OnMapReadyCallback {
    private EditText address_ET;
    private TextView info_TextView;
    private Button select_button, address_button;

    private GoogleMap googlemap;
    /**
     * This zoom is used by every camera animation and is updated from the camera whenever it goes
     * idle, so a zoom the user chose is kept for later moves. It starts at 12.
     */
    private float previousZoomLevel = 12;
    /**
     * Set to true when an idle camera's zoom differs from previousZoomLevel; it is not set back to
     * false in this class.
     */
    private boolean isZooming = false;
    /**
     * Stays null until the camera first goes idle after the map is ready, and the select button
     * refuses to proceed while it is null.
     */
    private LatLng location_center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_find);

        MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_find);
        fragment.getMapAsync(this);

        info_TextView = (TextView) findViewById(R.id.map_info_text);
        // A TextView must be selected for marquee text to scroll, if the layout uses that
        // ellipsize mode.
        info_TextView.setSelected(true);

        select_button = (Button) findViewById(R.id.map_select_button);
        select_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (location_center != null) {
                    getShelterLocation(location_center.latitude, location_center.longitude);
                } else {
                    Toast.makeText(MapFindActivity.this, "마커가 위치한 후 선택해주세요.", Toast.LENGTH_LONG).show();
                }
            }
        });

        address_ET = (EditText) findViewById(R.id.map_address_et);
        address_button = (Button) findViewById(R.id.map_address_button);
        address_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addrText = address_ET.getText().toString();

                // Only an exactly empty string is rejected; whitespace-only text still goes to the
                // geocoder.
                if(addrText.equals("")) {
                    Toast.makeText(MapFindActivity.this, "지명을 입력해주세요", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Geocoding runs on the UI thread here and yields null both when nothing
                    // matches and when an I/O error occurs.
                    LatLng point = findGeoPoint(addrText);

                    if (point == null) {
                        Toast.makeText(MapFindActivity.this, "정확한 지명를 입력하세요", Toast.LENGTH_SHORT).show();
                    } else {
                        // The move keeps the current zoom and lasts 2000 ms. The marker follows
                        // once the camera goes idle.
                        googlemap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, previousZoomLevel), 2000, null);
                    }
                }

                // The keyboard is hidden after every click, including the error cases above.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(address_ET.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        googlemap = map;

        map.setMyLocationEnabled(true);

        // With 170 px of top padding, the camera target becomes the centre of the area below the
        // padding, so the marker placed at the target appears there.
        map.setPadding(0, 170, 0, 0);

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // A tap only recentres the camera; the marker is placed by the idle listener once
                // the animation stops.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, previousZoomLevel), 2000, null);
            }
        });

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                CameraPosition cameraPosition = map.getCameraPosition();
                Log.d("Zoom Level", "Zoom Level: " + cameraPosition.zoom);

                if (previousZoomLevel != cameraPosition.zoom) {
                    isZooming = true;
                    previousZoomLevel = cameraPosition.zoom;
                }

                // Clearing before adding keeps at most one marker on the map, always at the
                // current centre.
                map.clear();

                location_center = cameraPosition.target;

                MarkerOptions mop = new MarkerOptions();
                mop.position(location_center);
                mop.title("발생 장소");

                Marker mk = map.addMarker(mop);
                mk.showInfoWindow();
            }
        });

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the click, so the map's default marker-click handling is
                // skipped and the info window is shown here instead.
                if (marker.getTitle().equals("MyHome"))
                    Toast.makeText(MapFindActivity.this, marker.getTitle(), Toast.LENGTH_SHORT).show();
                marker.showInfoWindow();
                return true;
            }
        });


        // The camera moves to the device position only when GpsInfo reports a location; otherwise
        // the map keeps its initial view.
        GpsInfo gpsInfo = new GpsInfo(MapFindActivity.this);
        if (gpsInfo.isGetLocation()) {
            double latitude = gpsInfo.getLatitude();
            double longitude = gpsInfo.getLongitude();
            LatLng myLocation = new LatLng(latitude, longitude);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, previousZoomLevel), 2000, null);
        }
    } // end onMapReady

    /**
     * Reverse-geocodes the given point on a background thread, then maps the answer to city and
     * country resource entries and finishes with the result.
     */
    private void getShelterLocation(final Double Latitude, final Double Longitude) {
        (new AsyncTask<Void, Integer, Void>() {
            String clientId = "YOUR_NAVER_CLIENT_ID";
            String clientSecret = "YOUR_NAVER_CLIENT_SECRET";
            StringBuffer response;
            String city;
            String country;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Waits one second before the request; if interrupted, the interrupt flag is
                    // restored and the request still proceeds.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                try {
                    // The query puts longitude first. For example, latitude 37.5 and longitude
                    // 127.0 give "127.0,37.5", which is encoded as "127.0%2C37.5".
                    String query = Longitude + "," + Latitude;
                    String text = URLEncoder.encode(query, "UTF-8");
                    // The endpoint can be overridden with the app.geocoder.url system property;
                    // otherwise the default URL is used.
                    String apiURL = System.getProperty("app.geocoder.url", "https://openapi.naver.com/v1/map/reversegeocode") + "?query=" + text;
                    URL url = new URL(apiURL);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setRequestProperty("X-Naver-Client-Id", clientId);
                    con.setRequestProperty("X-Naver-Client-Secret", clientSecret);
                    BufferedReader br = null;
                    try {
                        int responseCode = con.getResponseCode();
                        // For a non-200 status the error body is read into response as well.
                        // onPostExecute then parses it and does nothing if it has no "result" key.
                        if (responseCode == 200) {
                            br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        } else {
                            br = new BufferedReader(new InputStreamReader(con.getErrorStream()));
                        }
                        response = new StringBuffer();
                        String inputLine;
                        while ((inputLine = br.readLine()) != null) {
                            response.append(inputLine);
                        }
                    } finally {
                        if (br != null) {
                            br.close();
                        }
                        con.disconnect();
                    }

                } catch (Exception e) {
                    System.out.println(e);
                    response = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (response == null) {
                    return;
                }
                Gson gson = new Gson();
                // Gson turns the JSON into nested maps, with JSON arrays as ArrayList, which the
                // casts below rely on.
                Map map = gson.fromJson(response.toString(), new TypeToken<HashMap<String, Object>>(){}.getType());

                Map result_map = (Map) map.get("result");

                if (result_map != null) {
                    // Only the first item is used; its addrdetail map supplies the "sido" province
                    // and "sigugun" district names.
                    ArrayList<Map> item = (ArrayList<Map>) result_map.get("items");
                    Map item2 = (Map) item.get(0);
                    Map item3 = (Map) item2.get("addrdetail");

                    String[] cityArray = getResources().getStringArray(R.array.city);

                    // A city entry matches when it contains the returned province name. Its index
                    // i selects the country array through ArrayPicker, and because the loop does
                    // not stop, a later matching entry overwrites city and country.
                    for(int i = 0; i< cityArray.length; i++) {
                        if(cityArray[i].contains((CharSequence)item3.get("sido"))) {
                            city = cityArray[i];
                            int countryId = ArrayPicker.pickCountryArrayByPosition(i);
                            String[] countryArray = getResources().getStringArray(countryId);

                            // Districts of 창원시 are grouped into three combined country entries. A
                            // district containing 의창구 or 성산구, for example, maps to "창원의창성산구".
                            if(((String) item3.get("sigugun")).contains("창원시")) {
                                if(((String) item3.get("sigugun")).contains("의창구") || ((String) item3.get("sigugun")).contains("성산구")) {
                                    for (int j = 0; j < countryArray.length; j++) {
                                        if (countryArray[j].equals("창원의창성산구")) {
                                            country = countryArray[j];
                                            break;
                                        }
                                    }
                                }
                                else if(((String) item3.get("sigugun")).contains("마산회원구") || ((String) item3.get("sigugun")).contains("마산합포구")) {
                                    for (int j = 0; j < countryArray.length; j++) {
                                        if (countryArray[j].equals("창원마산합포회원구")) {
                                            country = countryArray[j];
                                            break;
                                        }
                                    }
                                }
                                else if(((String) item3.get("sigugun")).contains("진해구")) {
                                    for (int j = 0; j < countryArray.length; j++) {
                                        if (countryArray[j].equals("창원진해구")) {
                                            country = countryArray[j];
                                            break;
                                        }
                                    }
                                }

                            } else if(((String) item3.get("sido")).contains("제주특별자치도")) {
                                for(int j=0; j<countryArray.length; j++) {
                                    if (countryArray[j].equals("전   체")) {
                                        country = countryArray[j];
                                        break;
                                    }
                                }
                            } else if(((String) item3.get("sido")).contains("세종특별자치시")) {
                                for(int j=0; j<countryArray.length; j++) {
                                    if (countryArray[j].equals("전   체")) {
                                        country = countryArray[j];
                                        break;
                                    }
                                }
                            }

                            else {
                                // For other provinces the district name must equal a country entry
                                // exactly.
                                for (int j = 0; j < countryArray.length; j++) {
                                    if (countryArray[j].equals(item3.get("sigugun"))) {
                                        country = countryArray[j];
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // city and country stay null if nothing matched and are put into the intent as
                    // null.
                    Intent intent = getIntent();
                    intent.putExtra("city", city);
                    intent.putExtra("country", country);
                    // Coordinates are read from location_center when the response arrives and are
                    // passed as strings.
                    intent.putExtra("latitude", location_center.latitude + "");
                    intent.putExtra("longitude", location_center.longitude + "");

                    setResult(RESULT_OK, intent);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                } // end if
            }
        }).execute();
    }

    // Geocoding
    private LatLng findGeoPoint(String address) {
        // Asks for at most one match; an empty list leaves point null.
        Geocoder geocoder = new Geocoder(this);
        LatLng point = null;

        try {
            List<Address> addresses = geocoder.getFromLocationName(address, 1);

            if (addresses.size() > 0) {
                Address addr = addresses.get(0);
                point = new LatLng(addr.getLatitude(), addr.getLongitude());
                Log.d("", "주소로부터 취득한 위도 : " + addr.getLatitude() + ", 경도 : " + addr.getLongitude());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return point;
    }

    /**
     * Back asks for confirmation first. Choosing yes finishes without calling setResult, so the
     * caller gets the default RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("장소 선택을 취소하시겠습니까?");

        builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

}
