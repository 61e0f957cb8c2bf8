/*
 * Loads one page of lost-animal results off the main thread and appends it to a list shared with a
 * list adapter. doInBackground fetches the page through the parser into a private buffer, then
 * calls publishProgress so onProgressUpdate can merge that buffer into the shared list on the UI
 * thread and refresh the adapter. Both steps read or write the static isLoading and isLastpage
 * flags of LostAnimalSearchActivity, and a load failure is carried from the background step to the
 * UI step in a field.
 */
package lost.animal.lost.search;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import lost.animal.object.Animal;
import lost.animal.parser.AnimalApiParser;

public class LostSearchAsyncTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private AnimalApiParser parser;
    private BaseAdapter adapter;

    private LinearLayout loadingLayout;
    private String url;

    private ArrayList<Animal> animal_ArrayList;
    private ArrayList<Animal> temp_ArrayList;
    /**
     * Set on any fetch failure in the background and cleared again in onProgressUpdate after the
     * error toast is shown.
     */
    private Boolean isSocketTimeoutException = false;

    public LostSearchAsyncTask(Context context, AnimalApiParser parser, String str, BaseAdapter listAdapter, ArrayList<Animal> list, LinearLayout loadingLayout) {
        this.context = context;
        this.parser = parser;
        this.adapter = listAdapter;
        this.url = str;
        this.animal_ArrayList = list;
        this.loadingLayout = loadingLayout;
    }


    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Created before the fetch so onProgressUpdate still has an empty list to add if the
            // parser throws.
            temp_ArrayList = new ArrayList<>();
            temp_ArrayList.addAll(parser.getAnimalListXPath(this.url));
            // A short page marks the end: 7 results gives 7 < 10 so isLastpage is set, while
            // exactly 10 leaves more pages possible.
            if (temp_ArrayList.size() < 10) {
                LostAnimalSearchActivity.isLastpage = true;

            }
        } catch (SocketTimeoutException e) {
            Log.e("doInBackground SocketTimeoutException", "doInBackground SocketTimeoutException");
            isSocketTimeoutException = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSocketTimeoutException = true;
        }

        publishProgress();
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // Runs on the UI thread, so the shared list and the adapter are only changed here, never
        // in doInBackground.
        animal_ArrayList.addAll(temp_ArrayList);
        adapter.notifyDataSetChanged();

        // Cleared so the activity may start the next page load.
        LostAnimalSearchActivity.isLoading = false;

        if (LostAnimalSearchActivity.isLastpage) {
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(context, "마지막 페이지 입니다.", Toast.LENGTH_SHORT).show();
        }
        if (isSocketTimeoutException) {
            // A timeout or other load failure also sets the last-page flag, so the list is treated as ended.
            LostAnimalSearchActivity.isLastpage = true;
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(context, "네트워크 접속에 문제가 있습니다.", Toast.LENGTH_LONG).show();
            isSocketTimeoutException = false;
        }
    }
}
