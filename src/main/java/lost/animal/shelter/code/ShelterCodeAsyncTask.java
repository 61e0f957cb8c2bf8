/*
 * Looks up the registration code for a chosen shelter, then opens that shelter's detail screen.
 * The constructor builds a query URL from the shelter's city and country codes. The background
 * step hands the URL to ShelterCodeParser. onPostExecute, on the UI thread, matches the returned
 * entries by name, writes the matched code into the same Shelter object and passes it to
 * ShelterDetailActivity. A shared flag carries any failure from the background step to the UI
 * step, where it becomes a toast instead of navigation.
 */
package lost.animal.shelter.code;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import lost.animal.main.R;
import lost.animal.shelter.detail.ShelterDetailActivity;
import lost.animal.shelter.object.Shelter;

public class ShelterCodeAsyncTask extends AsyncTask<Void, Void, Void>{


    private Activity activity;
    private String url;
    /**
     * Set on any failure in doInBackground, not only timeouts, and cleared again once the toast is
     * shown.
     */
    private Boolean isSocketTimeoutException = false;
    private ShelterCodeParser parser;
    private Shelter shelter;
    private ArrayList<Shelter> temp_ArrayList;

    public ShelterCodeAsyncTask(Activity activity, Shelter shelter) {

        this.activity = activity;
        this.parser = new ShelterCodeParser();
        this.shelter = shelter;
        // The base part can be replaced through the app.openapi.url system property. upr_cd and
        // org_cd come from the shelter passed in, so that shelter must already carry its city and
        // country codes.
        this.url = System.getProperty("app.openapi.url", "http://openapi.animal.go.kr/openapi/service/rest/") + "abandonmentPublicSrvc/shelter?ServiceKey=YOUR_SERVICE_KEY&upr_cd="+shelter.getCity_code()+"&org_cd="+shelter.getCountry_code();

    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            temp_ArrayList = new ArrayList<>();
            temp_ArrayList.addAll(parser.getShelterList(url));

        } catch(SocketTimeoutException e) {
            Log.e("doInBackground SocketTimeoutException", "doInBackground SocketTimeoutException");
            isSocketTimeoutException = true;
        }  catch (Exception e) {
            e.printStackTrace();
            // Any other failure is reported the same way, so the detail screen is not opened.
            isSocketTimeoutException = true;
        }

        return null;

    }
    @Override
    protected void onProgressUpdate(Void... values) {
    }
    @Override
    protected void onPostExecute(Void aVoid) {
        if(isSocketTimeoutException){
            Toast.makeText(activity, "네트워크 접속에 문제가 있습니다.", Toast.LENGTH_LONG).show();
            isSocketTimeoutException = false;
        } else {

            for (int i = 0; i < temp_ArrayList.size(); i++) {

                Shelter temp = temp_ArrayList.get(i);

                Log.e("원래 이름", shelter.getShelter_name());
                Log.e("보호소 이름", temp.getShelter_name());
                Log.e("보호소 코드", temp.getShelter_code());

                // Matching is by substring, so an entry whose name contains the selected name
                // counts as a match. If several entries match, the last one in the list sets the
                // code; if none match, the shelter keeps whatever code it had.
                if (temp.getShelter_name().contains(shelter.getShelter_name())) {
                    shelter.setShelter_code(temp.getShelter_code());
                    Log.e("선택된 보호소 코드", temp.getShelter_code());
                }

            }

            Intent intent = new Intent(activity, ShelterDetailActivity.class);
            // With CLEAR_TOP, if a ShelterDetailActivity is already in the task, the activities
            // above it are closed rather than another copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("shelter", shelter);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
        }
    }

}
