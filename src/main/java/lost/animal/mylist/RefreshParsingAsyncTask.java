/*
 * Checks one saved Animal against freshly fetched data and writes a changed state back to the
 * local database. onPreExecute shows a progress dialog, and doInBackground loads a list from the
 * given URL through AnimalApiParser. onPostExecute dismisses the dialog, finds fetched entries
 * with the same notice number and compares their states. A timeout, no match or an unchanged state
 * each end in a toast; a changed state is saved with DbOpenHelper.updateState and the activity is
 * told to reload.
 */
package lost.animal.mylist;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;

import lost.animal.object.Animal;
import lost.animal.parser.AnimalApiParser;
import lost.animal.util.database.DbOpenHelper;

public class RefreshParsingAsyncTask extends AsyncTask<Void, Void, Void> {

    private AnimalApiParser parser;
    private ArrayList<Animal> animal_ArrayList;
    private Animal animal, refreshed_animal;
    private Context context;
    /**
     * These flags are set during the loop or background work and read in onPostExecute on the main
     * thread.
     */
    private Boolean isSocketTimeoutException = false;
    private Boolean isEqual = false;
    private Boolean isFound = false;
    private ProgressDialog mProgressDialog;
    private String url;
    private MyListActivity activity;

    public RefreshParsingAsyncTask(Context context, AnimalApiParser parser, Animal animal, String url) {
        this.parser = parser;
        this.url = url;
        this.animal = animal;
        this.context = context;
        animal_ArrayList = new ArrayList<Animal>();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Any other failure only prints the trace and leaves the list empty, which
            // onPostExecute reports as not found.
            animal_ArrayList.addAll(parser.getAnimalListXPath(url));
        } catch (SocketTimeoutException e) {
            Log.e("doInBackground SocketTimeoutException", "doInBackground SocketTimeoutException");
            isSocketTimeoutException = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = ProgressDialog.show(context, "", "상태를 확인합니다.", true);
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... params) {}

    @Override
    protected void onPostExecute(Void result) {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        if (isSocketTimeoutException) {
            Toast.makeText(context, "네트워크 접속에 문제가 있습니다.", Toast.LENGTH_LONG).show();
            isSocketTimeoutException = false;
        }else{
            // The loop does not stop at the first match, so a later match with a different state
            // replaces the one kept from an earlier match.
            for(int i = 0; i< animal_ArrayList.size(); i++){//비교해야 하는 타겟 animal
                refreshed_animal = animal_ArrayList.get(i);
                Log.e("기존 animal", animal.getNotify_number());
                Log.e("비교 animal", refreshed_animal.getNotify_number());
                if(refreshed_animal.getNotify_number().equals(animal.getNotify_number())) {
                    isFound = true;
                    // Applies the same "보호중"-with-end-date rule as the adapter, so the fetched
                    // state is compared the way the grid shows it.
                    if (refreshed_animal.getNotify_edt() != null && refreshed_animal.getState().equals("보호중")){
                        setNoticeState(refreshed_animal.getNotify_edt(), refreshed_animal);
                    }
                    if(animal.getState().equals(refreshed_animal.getState())){
                        isEqual = true;
                    }else{
                        // The saved entry is replaced, so the update below writes the new state
                        // under the same notice number.
                        animal = refreshed_animal;
                    }
                }
            }

            if(!isFound){
                Toast.makeText(context, "상태를 확인할 수 없습니다.", Toast.LENGTH_SHORT).show();
            //데이터가 변경되지 않았을 때
            }else if(isEqual){
                Toast.makeText(context, "상태에 변화가 없습니다.", Toast.LENGTH_SHORT).show();
                isEqual = false;
            }else{
                DbOpenHelper dbOpenHelper = new DbOpenHelper(context);
                dbOpenHelper.open();
                dbOpenHelper.updateState(animal.getNotify_number(), animal.getState());
                dbOpenHelper.close();
                // The context must be a MyListActivity, or this cast throws ClassCastException.
                activity = (MyListActivity) context;
                activity.loadDatabaseInformation();
                Toast.makeText(context, animal.getState() + " 상태가 되었습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same calculation as MyListAdapter.setNoticeState: an end date of today or later sets "공고중".
     */
    private void setNoticeState(String date, Animal animal){
        String year = date.substring(0,4);
        String month = date.substring(4,6);
        String day = date.substring(6,8);

        int s = Integer.parseInt(year);
        int s1 = Integer.parseInt(month) -1;
        int s2 = Integer.parseInt(day);

        Calendar notice = Calendar.getInstance();
        notice.set(s, s1, s2);

        Calendar now = Calendar.getInstance();

        long t = notice.getTimeInMillis();
        long n = now.getTimeInMillis();

        long t1 = (t-n) / 1000;
        long t2 = t1 / (24 * 60 * 60) + 1;
        if (t2 > 0){
            animal.setState("공고중");
        }
    }
}
