/*
 * Runs the shelter parser off the main thread and merges its results into a list and an adapter
 * owned by the caller. doInBackground collects the parsed rows into a temporary list and records
 * failures in a flag, then calls publishProgress. onProgressUpdate, on the main thread, then
 * either shows a network-error toast and hides the loading footer, or appends the rows and
 * notifies the adapter. The task shares the static isLoading and isLastpage flags of
 * ShelterActivity with that screen's paging code.
 */
package lost.animal.shelter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import lost.animal.shelter.object.Shelter;

public class ParsingShelterAsyncTask extends AsyncTask<Void, Void, Void> {

    private String url;
    private Context context;
    private AnimalShelterParser parser;
    private BaseAdapter adapter;
    private LinearLayout loadingLayout;
    private ArrayList<Shelter> temp_ArrayList;
    private ArrayList<Shelter> shelter_ArrayList;
    private Boolean isSocketTimeoutException = false;

    public ParsingShelterAsyncTask(Context context, AnimalShelterParser parser, String url, BaseAdapter adapter, ArrayList<Shelter> shelter_ArrayList, LinearLayout loadingLayout) {
        this.context = context;
        this.parser = parser;
        this.adapter = adapter;
        this.url = url;
        this.shelter_ArrayList = shelter_ArrayList;
        this.loadingLayout = loadingLayout;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The temporary list is created before parsing, so a failed parse leaves it empty.
            temp_ArrayList = new ArrayList<Shelter>();
            temp_ArrayList.addAll(parser.getAnimalShelterList(url));
        }
        catch (SocketTimeoutException e) {
            Log.e("doInBackground SocketTimeoutException", "doInBackground SocketTimeoutException");
            isSocketTimeoutException = true;
        } catch (RuntimeException e) {
            Log.e("doInBackground RuntimeException", "doInBackgroundRuntimeException");
            ShelterActivity.isLastpage = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSocketTimeoutException = true;
        }
        // Results are delivered through onProgressUpdate, not onPostExecute, which only calls the
        // superclass.
        publishProgress();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if(isSocketTimeoutException == true) {
            ShelterActivity.isLastpage = true;
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(context, "네트워크 접속에 문제가 있습니다.", Toast.LENGTH_LONG).show();
            isSocketTimeoutException = false;
        }
        else {
            shelter_ArrayList.addAll(temp_ArrayList);
            adapter.notifyDataSetChanged();
            ShelterActivity.isLoading = false;
            if(ShelterActivity.isLastpage)  loadingLayout.setVisibility(View.GONE);
        }

    }
}
