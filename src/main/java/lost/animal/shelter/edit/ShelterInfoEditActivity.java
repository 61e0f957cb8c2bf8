/*
 * Lets a shelter edit five free-text fields of a Shelter record received as the "shelter" intent
 * extra, then sends them to the server. onCreate binds the views in setLayout and fills them from
 * the record in loadInformation. The submit button runs checkBlank and, only if all five fields
 * have text, registerShelterInfo. That method copies the texts and the phone's device id back into
 * the same Shelter instance and posts it asynchronously; a successful response returns RESULT_OK
 * and closes the screen. Back presses go through a confirmation dialog.
 */
package lost.animal.shelter.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.regex.Pattern;

import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.shelter.object.Shelter;
import lost.animal.util.backandhome.BackAndHomeClickListenerSetter;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShelterInfoEditActivity extends Activity implements  View.OnClickListener {

	private ImageView back_Btn;
	private ImageView home_Btn;
	private BackAndHomeClickListenerSetter backAndHome;
	
	/**
	 * The five fields map, in order, to the record's process, condition, charge, temporary and
	 * voluntary texts, both when loading and when saving.
	 */
	private EditText contents_editText;
	private EditText contents_editText1;
	private EditText contents_editText2;
	private EditText contents_editText3;
	private EditText contents_editText4;
	
	/**
	 * A new dialog replaces this one on each submit, and the Retrofit callbacks dismiss whichever
	 * one is current.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * One instance is shared by all five EditTexts. Under the InputFilter contract, returning ""
	 * drops the inserted text and returning null keeps it unchanged; matches() compares the whole
	 * inserted chunk with the pattern, so a single typed ' yields "" and is dropped.
	 */
	protected InputFilter filterAlpha = new InputFilter() {
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end,
	                               Spanned dest, int dstart, int dend) {
	        // 작은따옴표 입력방지
	        Pattern ps = Pattern.compile("'");   
	        
	        if (ps.matcher(source).matches()) {
	            return "";
	        }
	        return null;
	    }
	};
	
	/**
	 * Set from the intent extra in onCreate and then mutated in place by getShelterInfo, so the
	 * object that is sent is the same one that was received.
	 */
	private Shelter shelter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shelter_info_edit);
		
		// Must run before loadInformation, which writes into the EditText fields assigned here.
		setLayout();
		
		Intent intent = getIntent();
		// Must be read before loadInformation, which dereferences this record; if the extra is
		// missing, this stays null.
		shelter = (Shelter) intent.getSerializableExtra("shelter");
		
		loadInformation();
		
	}//end onCreate(Bundle);

	/**
	 * 레이아웃을 설정한다.
	 */
	private Button submitButton;
	/**
	 * Besides binding the views, this hands both header images to BackAndHomeClickListenerSetter,
	 * installs filterAlpha on each text field, and registers this activity as the submit button's
	 * listener, which is how clicks reach onClick.
	 */
	private void setLayout(){
		back_Btn = (ImageView)findViewById(R.id.shelter_info_edit_back_btn);
		home_Btn = (ImageView)findViewById(R.id.shelter_info_edit_home_btn);
		backAndHome = new BackAndHomeClickListenerSetter(this, back_Btn, home_Btn);
		backAndHome.setBackAndHomeClickListener();
		
		contents_editText = (EditText)findViewById(R.id.shelter_info_edit_contents_et);
		
		contents_editText1= (EditText)findViewById(R.id.shelter_info_edit_contents1_et);
		contents_editText2= (EditText)findViewById(R.id.shelter_info_edit_contents2_et);
		contents_editText3 = (EditText)findViewById(R.id.shelter_info_edit_contents3_et);
		contents_editText4 = (EditText)findViewById(R.id.shelter_info_edit_contents4_et);
		
		contents_editText.setFilters(new InputFilter[]{filterAlpha});
		contents_editText1.setFilters(new InputFilter[]{filterAlpha});
		contents_editText2.setFilters(new InputFilter[]{filterAlpha});
		contents_editText3.setFilters(new InputFilter[]{filterAlpha});
		contents_editText4.setFilters(new InputFilter[]{filterAlpha});
		
		submitButton = (Button)findViewById(R.id.shelter_info_edit_submit_button);
		submitButton.setOnClickListener(this);
	}
	

	/**
	 * 인텐트로 전달받은 보호소 정보로 입력란들을 채워준다. 
	 */
	private void loadInformation(){
		// TextView treats a null text as empty, so a field missing from the record shows as an
		// empty box, which checkBlank then counts as unfilled.
		contents_editText.setText(shelter.getShelter_process());
		contents_editText1.setText(shelter.getShelter_condition());
		contents_editText2.setText(shelter.getShelter_charge());
		contents_editText3.setText(shelter.getShelter_temporary());
		contents_editText4.setText(shelter.getShelter_voluntary());
		
	}
	
	
	@Override
	public void onClick(View view) {
		// Nothing is sent while any field is empty; a toast reports the missing entry instead.
		if(view.getId() == R.id.shelter_info_edit_submit_button){
			if(checkBlank() == true)
				this.registerShelterInfo();
			else
				Toast.makeText(this, "작성하지 않은 항목이 있습니다.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 화면상의 텍스트 박스 중에 공란인 항목이 있는지 확인하는 메소드
	 * @return
	 * : true : 공백이 없는 경우
	 * : false : 공백이 있는 경우
	 */
	private boolean checkBlank(){
		// Appending "" turns each Editable into a String. The result is true only when none of the
		// five is empty, so true means no blank despite the variable's name. Whitespace-only text
		// counts as filled, so " " passes.
		String contents = contents_editText.getText()+"";
		String contents1 = contents_editText1.getText()+"";
		String contents2 = contents_editText2.getText()+"";
		String contents3 = contents_editText3.getText()+"";
		String contents4 = contents_editText4.getText()+"";
		
		boolean isExistBlank = true;
		if(contents.equals("") ||
				contents1.equals("") ||  contents2.equals("")  
				||  contents3.equals("") || contents4.equals(""))
		{
			isExistBlank = false;
		}
		return isExistBlank;
		
	}
	
	/**
	 * 입력한 정보들을 취합하는 메소드
	 * @return 입력한 정보들이 append된 shelter Model객체
	 */
	private Shelter getShelterInfo(){
		// The device id is written onto the shared shelter field along with the texts, and the
		// method returns that same object rather than a copy.
		TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		shelter.setShelter_device_number(mgr.getDeviceId());
		
		shelter.setShelter_process(contents_editText.getText()+"");
		shelter.setShelter_condition(contents_editText1.getText()+"");
		shelter.setShelter_charge(contents_editText2.getText()+"");
		shelter.setShelter_temporary(contents_editText3.getText()+"");
		shelter.setShelter_voluntary(contents_editText4.getText()+"");
		
		return shelter;
	}

	/**
	 * 입력한 정보를 서버에 삽입하는 메소드. 
	 */
	private void registerShelterInfo(){
		// The dialog is shown before the call is queued and is dismissed on success, on an HTTP
		// error and on a network failure alike.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("정보를 추가하는 중입니다.");
		mProgressDialog.show();
		PawInHandInterface mService = ServiceGenerator.createRestService(PawInHandInterface.class, this);
		// getShelterInfo runs here, so the record is updated even if the request later fails.
		Call<ResponseBody> result = mService.insertShelterInfo(getShelterInfo());
		
		result.enqueue(new Callback<ResponseBody>() {

			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				// isSuccessful is true only for 2xx status codes; any other code takes the else
				// branch and shows a failure toast.
				if(response.isSuccessful()){
					Toast.makeText(ShelterInfoEditActivity.this, "정보가 추가되었습니다.", 	Toast.LENGTH_SHORT).show();
					mProgressDialog.dismiss();
					Intent intent = getIntent();
		            // Returns the launching intent unchanged with RESULT_OK, so the caller learns
		            // of success but gets no edited data through the result.
		            setResult(Activity.RESULT_OK, intent);
		            // finish runs 200 ms later on the thread that created this Handler; Retrofit
		            // on Android delivers callbacks on the main thread.
		            new Handler().postDelayed(new Runnable() {
		                @Override
		                public void run() {
		                    ShelterInfoEditActivity.this.finish();
		                }
		            }, 200);
				}
				else{
					mProgressDialog.dismiss();
					Toast.makeText(ShelterInfoEditActivity.this, "정보 추가에 실패했습니다.", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// A network or conversion failure only closes the progress dialog, and the
				// activity stays open with the entered text.
				mProgressDialog.dismiss();
				
			}
			
		});
	}
	
	/**
	 * Replaces the default back behaviour: the activity closes only when the positive button is
	 * picked, and the negative button just dismisses the dialog and keeps the input.
	 */
	@Override
	public void onBackPressed(){
	
	    AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	    builder.setTitle("작성을 종료하시겠습니까?") ;
	    builder.setPositiveButton("예", 
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) { 
	                finish();
	            }
	        });
	    builder.setNegativeButton("아니오",
	        new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) { 
	            }
	        });
	    builder.show();
	}
	
}//end of class
