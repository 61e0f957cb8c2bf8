/*
 * Fetches one page of animals off the UI thread and appends it to a list that backs an adapter.
 * doInBackground stages the parsed page in a private list and flags any failure. onPostExecute
 * then runs on the UI thread and either reports the failure or merges the staged items and
 * refreshes the adapter. Paging progress is shared through the static isLastpage and isLoading
 * flags of StoryAnimalSelectActivity.
 */
package lost.animal.story.animal;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import lost.animal.abandoned.search.AnimalParser;
import lost.animal.object.Animal;

public class StoryAnimalAsyncTask extends AsyncTask<Void, Void, Void>
{
    private AnimalParser parser;
    private Context context;
    private BaseAdapter adapter;
    private ArrayList<Animal> animal_ArrayList;
    private ArrayList<Animal> temp_ArrayList;
    private String url;
    private LinearLayout loadingLayout;
    /**
     * Set by any exception in doInBackground, not only timeouts, and read and cleared in
     * onPostExecute.
     */
    private Boolean isSocketTimeoutException = false;

    /**
     * Keeps references to the caller's list and adapter, so results are appended into that same
     * list.
     */
    public StoryAnimalAsyncTask(Context context, AnimalParser parser, String url, BaseAdapter adapter, ArrayList<Animal> animal_ArrayList, LinearLayout loadingLayout)
    {
        this.context = context;
        this.parser = parser;
        this.adapter = adapter;
        this.url = url;
        this.animal_ArrayList = animal_ArrayList;
        this.loadingLayout = loadingLayout;
    }

    @Override
    protected void onProgressUpdate(Void... values)
    {

    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            // Results are staged here so the shared list is only modified on the UI thread, in
            // onPostExecute.
            temp_ArrayList = new ArrayList<>();
            temp_ArrayList.addAll(parser.getAnimalListXPath(url));

            // fewer than a full page means there is nothing more to load
            if(temp_ArrayList.size() < 10 && !isCancelled())
            {
                StoryAnimalSelectActivity.isLastpage = true;
            }
        }
        catch(SocketTimeoutException e)
        {
            Log.e("doInBackground SocketTimeoutException", "doInBackground SocketTimeoutException");
            isSocketTimeoutException = true;
        }
        catch (Exception e)
        {
            // Every other exception takes the same failure path as a timeout.
            e.printStackTrace();
            isSocketTimeoutException = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        // A timeout or other load failure marks the last page so no further pages are requested.
        // isLoading is left unchanged on this path.
        if(isSocketTimeoutException)
        {
            StoryAnimalSelectActivity.isLastpage = true;
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(context, "네트워크 접속에 문제가 있습니다.", Toast.LENGTH_LONG).show();
            isSocketTimeoutException = false;
        }
        else
        {
            // Merging before notifyDataSetChanged lets the adapter see the new rows; e.g. 10
            // existing plus 7 staged gives 17 rows, and the short page has already set isLastpage.
            animal_ArrayList.addAll(temp_ArrayList);
            adapter.notifyDataSetChanged();
            StoryAnimalSelectActivity.isLoading = false;

            if(StoryAnimalSelectActivity.isLastpage)
            {
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(context, "마지막 페이지 입니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
