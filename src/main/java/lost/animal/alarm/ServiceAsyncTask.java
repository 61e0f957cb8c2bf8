/*
 * Fetches the animal list from an API URL off the main thread. When the first entry differs from
 * the one last recorded, it shows a toast and a picture notification about that animal.
 * doInBackground fills the list through AnimalApiParser and then calls publishProgress. The
 * comparison and notification therefore run in onProgressUpdate on the main thread; onPostExecute
 * adds nothing. The last seen notify number is kept in the "last_see_item" preferences.
 */
package lost.animal.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import lost.animal.object.Animal;
import lost.animal.parser.AnimalApiParser;

public class ServiceAsyncTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ArrayList<Animal> animal_ArrayList;

    private AnimalApiParser parser;

    private String url;

    /**
     * Set on the worker thread when the fetch times out. onProgressUpdate reads it, shows a
     * network toast instead of checking the list, and clears it.
     */
    private Boolean isSocketTimeoutException = false;

    public ServiceAsyncTask(Context context, AnimalApiParser parser, String url) {
        this.context = context;
        this.parser = parser;
        this.url = url;
        this.animal_ArrayList = new ArrayList<>();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // On any exception the list stays empty, so onProgressUpdate finds nothing to notify
            // about.
            this.animal_ArrayList.addAll(this.parser.getAnimalListXPath(url));
        } catch (SocketTimeoutException e) {
            Log.e("doInBackground SocketTimeoutException","doInBackground SocketTimeoutException");
            isSocketTimeoutException = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // publishProgress is reached on both success and failure, so the main-thread step always
        // runs once.
        publishProgress();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onProgressUpdate(Void... values) {

        if(isSocketTimeoutException){
            Toast.makeText(context,"네트워크 접속에 문제가 있습니다.",Toast.LENGTH_LONG).show();
            isSocketTimeoutException = false;
        }
        else{
            if (animal_ArrayList.size()!=0){

                // Only index 0 is checked; other entries in the list never trigger a notification.
                Animal toNotify_animal = animal_ArrayList.get(0);
                String toNotify_animal_item = toNotify_animal.getNotify_number();

                SharedPreferences sp = context.getSharedPreferences("last_see_item", Context.MODE_MULTI_PROCESS);
                String last_see_animal_item = sp.getString("last_see_animal_item","");

                // First run: with no stored number, the current first entry is saved as seen. The
                // check below then finds a match, and no notification is posted.
                if(last_see_animal_item.equals("")) {
                    SharedPreferences.Editor editor_animal = sp.edit();
                    editor_animal.putString("last_see_animal_item", toNotify_animal_item);
                    editor_animal.commit();
                }
                // Reads from preferences again rather than reusing the local copy, so a value
                // saved just above is the one compared.
                if(!(toNotify_animal_item.equals(sp.getString("last_see_animal_item","")))) {

                    Toast.makeText(context,"새로운 동물이 구조되었습니다",Toast.LENGTH_SHORT).show();

                    String sex;
                    String gender = toNotify_animal.getSex();
                    // Any value other than exactly "M" is labelled with the second text.
                    if (gender.equals("M")){
                        sex = "수컷";
                    }
                    else{
                        sex = "암컷";
                    }

                    String breeds = toNotify_animal.getBreeds();

                    String notiChannel = "pawinhand1";

                    // The title takes the breed text starting two characters after the last "]".
                    // For "[dog] Poodle", lastIndexOf gives 4, so the substring starts at 6 and
                    // yields "Poodle". The fixed id 119 makes each new alert replace the previous
                    // one.
                    new GeneratePictureStyleNotification(context,119,notiChannel,"새로운 동물이 구조되었습니다.","[실시간 구조] " + breeds.substring(breeds.lastIndexOf("]")+2,breeds.length())+"/ "+toNotify_animal.getFind_location(),sex+"/ "+toNotify_animal.getColor()+ "/ "+toNotify_animal.getAge(),toNotify_animal.getImage()).execute();
                }
            }}
    }
}
