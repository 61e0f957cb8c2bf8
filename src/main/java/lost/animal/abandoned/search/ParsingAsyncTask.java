/*
 * Loads one page of animals off the main thread with an AnimalParser and appends it to a shared
 * list on the main thread, then refreshes the given adapter. Paging state lives in the static
 * fields of FragmentShelterAnimal: isLastpage is set when a page is short or the load fails, and
 * isLoading is cleared after a successful load. The notice number of the list's first item is
 * saved to SharedPreferences under "last_see_animal_item", and a failure saves "" there instead.
 */
package lost.animal.abandoned.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import lost.animal.fragment.shelter.FragmentShelterAnimal;
import lost.animal.object.Animal;

public class ParsingAsyncTask extends AsyncTask<Void, Void, Void> {
    private AnimalParser parser;
    private Context context;
    private BaseAdapter adapter;
    private String url;
    private ArrayList<Animal> animal_ArrayList;
    private LinearLayout loadingLayout;
    /**
     * Set by any exception, not just a timeout, and read later in onPostExecute on the main
     * thread.
     */
    private Boolean isSocketTimeoutException = false;
    /**
     * The parsed page is kept here and merged into the shared list only in onPostExecute, so the
     * adapter's list is never changed from the background thread.
     */
    private ArrayList<Animal> temp_ArrayList;

    public ParsingAsyncTask (Context context, AnimalParser parser, String url, BaseAdapter adapter, ArrayList<Animal> arrayList, LinearLayout loadingLayout) {
        this.context = context;
        this.parser = parser;
        this.adapter = adapter;
        this.url = url;
        this.animal_ArrayList = arrayList;
        this.loadingLayout = loadingLayout;
    }
    @Override
    protected Void doInBackground(Void... params) {
        try {
            temp_ArrayList = new ArrayList<>();
            temp_ArrayList.addAll(parser.getAnimalListXPath(url));
            // A page with fewer than 10 entries is taken as the last one; for example, 7 results
            // set isLastpage.
            if( temp_ArrayList.size() < 10 ) {
                FragmentShelterAnimal.isLastpage = true;
            }
        } catch (SocketTimeoutException e) {
            Log.e("doInBackground SocketTimeoutException", "doInBackground SocketTimeoutException");
            isSocketTimeoutException = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSocketTimeoutException = true;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // A timeout or other load failure stops paging and clears the last seen item, which makes
        // AnimalListAdapter hide every new badge.
        if( isSocketTimeoutException ) {
            FragmentShelterAnimal.isLastpage = true;
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(context, "잠시 후에 다시 시도해주세요", Toast.LENGTH_LONG).show();
            // Resets the flag so that a later run of this same object would not take the failure
            // path again.
            isSocketTimeoutException = false;

            SharedPreferences prefs = context.getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
            prefsPrivateEditor.putString("last_see_animal_item", "");
            prefsPrivateEditor.commit();
        } else {
            // New entries are appended after the ones already loaded, so earlier pages stay in
            // place.
            animal_ArrayList.addAll(temp_ArrayList);
            if( !animal_ArrayList.isEmpty() ) {
                SharedPreferences prefs = context.getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
                // Stores the first item of the whole list, not of the newly loaded page, so the
                // value does not change as more pages load.
                prefsPrivateEditor.putString("last_see_animal_item", animal_ArrayList.get(0).getNotify_number());
                prefsPrivateEditor.commit();
            }
            adapter.notifyDataSetChanged();
            // Cleared only after the adapter is notified, so a new page request can follow this
            // one.
            FragmentShelterAnimal.isLoading = false;
            if (FragmentShelterAnimal.isLastpage) {
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(context, "마지막 페이지 입니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
