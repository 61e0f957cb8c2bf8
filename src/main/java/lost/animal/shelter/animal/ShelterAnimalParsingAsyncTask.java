/*
 * Fetches one page of animals off the main thread and appends it to the list shown by
 * ShelterAnimalActivity. doInBackground parses the URL into a private temporary list and marks the
 * last page when the page is short. onPostExecute runs on the UI thread: it either reports the
 * failure or adds the rows to the shared list and notifies the adapter. In both cases it clears
 * the static isLoading flag so scrolling can request again.
 */
package lost.animal.shelter.animal;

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

public class ShelterAnimalParsingAsyncTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private ArrayList<Animal> animal_ArrayList;
	private ArrayList<Animal> temp_ArrayList;
	private BaseAdapter adapter;
	private AnimalParser parser;
	private String url;
	private LinearLayout loadingLayout;
	/**
	 * Set by any exception, not only a timeout, and read by onPostExecute to take the failure
	 * path.
	 */
	private Boolean isSocketTimeoutException = false;

	public ShelterAnimalParsingAsyncTask(Context context, AnimalParser parser, String url, BaseAdapter adapter, ArrayList<Animal> animal_ArrayList, LinearLayout progressLayout) {
		this.context = context;
		this.parser = parser;
		this.adapter = adapter;
		this.url = url;
		this.animal_ArrayList = animal_ArrayList;
		this.loadingLayout = progressLayout;
	}

	// doInBackground에서 element add
	@Override
	protected Void doInBackground(Void... params) {
		try {
			temp_ArrayList = new ArrayList<Animal>();
			// Rows go to a temporary list because the shared list backs the adapter and is only
			// changed on the UI thread in onPostExecute.
			temp_ArrayList.addAll(parser.getAnimalListXPath(url));
			// Fewer than 10 rows marks the last page. A cancelled task skips this, so it cannot
			// end paging for the filter that replaced it.
			if (temp_ArrayList.size() < 10 && !isCancelled()) {
				ShelterAnimalActivity.isLastpage = true;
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

	// onPostExecute에서 adapter 설정
	@Override
	protected void onPostExecute(Void result) {
		if (isSocketTimeoutException) {
			// A failure also sets isLastpage, so further scrolling does not retry; a new filter
			// from the search screen resets it.
			ShelterAnimalActivity.isLastpage = true;
			ShelterAnimalActivity.isLoading = false;
			loadingLayout.setVisibility(View.GONE);
			Toast.makeText(context, "네트워크 접속에 문제가 있습니다.", Toast.LENGTH_LONG).show();
			isSocketTimeoutException = false;
		} else {
			animal_ArrayList.addAll(temp_ArrayList);
			adapter.notifyDataSetChanged();
			ShelterAnimalActivity.isLoading = false;

			if (ShelterAnimalActivity.isLastpage) {
				loadingLayout.setVisibility(View.GONE);
				Toast.makeText(context, "마지막 페이지 입니다.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
