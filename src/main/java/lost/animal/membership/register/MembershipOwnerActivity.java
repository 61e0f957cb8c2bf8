/*
 * Collects the pet owner's personal details as one step of a membership sign-up and hands them on,
 * in a Membership object, to MembershipAnimalActivity. The form's state lives in the shared
 * membership, sex and birth_date fields, which click handlers, the date picker and activity
 * results fill before the next button copies everything into membership. The phone field is never
 * typed into; it is filled only by an asynchronous server lookup keyed by the stored account
 * email, run once on creation and again after phone authentication returns. Address fields come
 * back from a postcode screen through shared preferences rather than through the result intent.
 */
package lost.animal.membership.register;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import lost.animal.auth.AuthTelActivity;
import lost.animal.main.R;
import lost.animal.payments.PostCodeWebViewActivity;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;
import lost.animal.retrofit.pojo.Membership;
import lost.animal.retrofit.pojo.ResultClass;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MembershipOwnerActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView back_button;
    private Button next_button;
    private EditText name_edittext, tel_edittext, birthday_edittext, zonecode_edittext, addr_edittext, addr_detail_edittext;
    private RadioGroup sex_group;
    private RadioButton male_rb, female_rb;

    /**
     * The form's model: the extra passed in when the user comes back through this step, otherwise
     * null until the first valid press of next creates it. The same object is updated in place and
     * forwarded.
     */
    private Membership membership;
    /**
     * email comes from the account preferences and is an empty string if none is stored. sex holds
     * the label of the checked radio button. birth_date holds the picker's yyyyMMdd value and
     * stays null until a date is picked.
     */
    private String email, sex, birth_date;
    /**
     * Request codes that let onActivityResult tell the postcode result from the phone
     * authentication result.
     */
    private final static int PostCodeWebViewActivity_RESULT = 1, TEL_AUTH = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_owner);

        Intent intent = getIntent();
        membership = (Membership)intent.getSerializableExtra("membership");

        SharedPreferences sharedPreferences = getSharedPreferences("account", MODE_PRIVATE);
        email = sharedPreferences.getString("email", "");

        back_button = findViewById(R.id.membership_owner_back_btn);
        back_button.setOnClickListener(this);

        next_button = findViewById(R.id.membership_owner_next_btn);
        next_button.setOnClickListener(this);

        name_edittext = findViewById(R.id.membership_owner_name);
        tel_edittext = findViewById(R.id.membership_owner_tel);
        tel_edittext.setOnClickListener(this);
        birthday_edittext = findViewById(R.id.membership_owner_birthday);
        birthday_edittext.setOnClickListener(this);
        zonecode_edittext = findViewById(R.id.membership_owner_zonecode);
        zonecode_edittext.setOnClickListener(this);
        addr_edittext = findViewById(R.id.membership_owner_addr);
        addr_detail_edittext = findViewById(R.id.membership_owner_addr_detail);

        sex_group = findViewById(R.id.membership_owner_sex_radiogroup);
        male_rb = findViewById(R.id.membership_owner_male_radiobutton);
        female_rb = findViewById(R.id.membership_owner_female_radiobutton);

        // Defaults to the value the female button sets, so sex is never null even if the user
        // never touches the radio group.
        sex = "여성";
        // Registered before the restore block below, so the setChecked calls there also pass
        // through this listener and keep sex in step with the checked button.
        sex_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.membership_owner_male_radiobutton){
                    sex = "남성";
                }else if(i==R.id.membership_owner_female_radiobutton){
                    sex = "여성";
                }
            }
        });

        //핸드폰 인증
        getTelByEmail(email);

        // Restores a previously entered form. The phone number is not restored from membership; it
        // still comes only from the server lookup started just above.
        if(membership!=null){

            name_edittext.setText(membership.getName());
            sex = (membership.getSex());
            // Any stored value other than the female label checks the male button.
            if(sex.equals("여성")){
                female_rb.setChecked(true);
            }else{
                male_rb.setChecked(true);
            }
            // Shows the stored birth date string unchanged. If it came from the picker, that is
            // the yyyyMMdd form, not the picker's display form.
            birthday_edittext.setText(membership.getBirth_date());
            zonecode_edittext.setText(membership.getPostcode());
            addr_edittext.setText(membership.getAddr());
            addr_detail_edittext.setText(membership.getAddr_detail());
        }
    }

    @Override
    public void onClick(View view) {
        // The phone, birthday and postcode fields are wired as click targets, so they act as
        // buttons that open a picker or another screen.
        switch (view.getId()) {
            case R.id.membership_owner_back_btn:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("이전 단계로 가면 작성하신 정보가 삭제됩니다.");
                // Confirming closes only this screen, and the entered values are lost. The slide
                // animations play the move back in reverse.
                builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                    }
                });
                // The empty handler just dismisses the dialog and leaves the form as it is.
                builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.show();
                break;

            case R.id.membership_owner_next_btn:
                // checkBlank shows its own toast for the first empty field, so nothing more is
                // needed here.
                if(!checkBlank()){
                    break;
                }
                if(membership==null){
                    membership = new Membership();
                }
                //--다음창으로 넘어갈 때 저장하기
                membership.setEmail(email);
                membership.setName(name_edittext.getText().toString());
                membership.setSex(sex);

                // birth_date is null until the picker sets it. In that case the field text is
                // used, which is the stored value on a restored form.
                if(birth_date==null){
                    birth_date = birthday_edittext.getText().toString();
                }
                membership.setBirth_date(birth_date);
                membership.setTel(tel_edittext.getText().toString());
                membership.setAddr(addr_edittext.getText().toString());
                membership.setAddr_detail(addr_detail_edittext.getText().toString());
                membership.setPostcode(zonecode_edittext.getText().toString());
                // Always YES, because the terms screen only starts this one after its agreement
                // box is checked.
                membership.setTerms_agreement("YES");

                Intent intent = new Intent(this, MembershipAnimalActivity.class);
                intent.putExtra("membership", membership);
                // This screen is not finished, so pressing back on the animal step returns to the
                // filled-in form.
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;

            //----------------------- 생년월일 선택입니다. --------------------------
            case R.id.membership_owner_birthday:
                // The picker opens on today's date.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                //----- 달력 시작
                DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
                dialog.show();
                break;
            //------------------------ 핸드폰 인증 시작 ---------------------------
            case R.id.membership_owner_tel:
                Intent t_intent = new Intent(this, AuthTelActivity.class);
                // The returned number is not read from the result. onActivityResult re-queries the
                // server instead.
                startActivityForResult(t_intent, TEL_AUTH);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
            //------------------------ 우편번호 시작 ---------------------------
            case R.id.membership_owner_zonecode:
                Intent intent2 = new Intent(this, PostCodeWebViewActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent2, PostCodeWebViewActivity_RESULT);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored, and the fields keep their current values.
        if(resultCode == RESULT_OK){
            if (requestCode == PostCodeWebViewActivity_RESULT) {
                // The postcode screen's values are read from the payments_info preferences; an
                // empty string is used when a key is missing.
                SharedPreferences payments_sharedPreferences = getSharedPreferences("payments_info", MODE_PRIVATE);
                String zonecode = payments_sharedPreferences.getString("zonecode", "");
                String addr = payments_sharedPreferences.getString("addr", "");

                zonecode_edittext.setText(zonecode);
                addr_edittext.setText(addr);
                addr_detail_edittext.requestFocus();
                //상세주소 입력폼에 포커스를 요청하고 키보드를 띄운다.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the keyboard for the focused detail field without the user
                // tapping it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            else if(requestCode == TEL_AUTH){
                getTelByEmail(email);
            }
        }
    }
    /**
     * Checks the fields in this order and reports only the first empty one. The main address line
     * is not checked, because it is filled together with the postcode.
     */
    public Boolean checkBlank() {
        if (name_edittext.getText().toString().equals("")) {
            Toast.makeText(this, "이름을 기입해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (birthday_edittext.getText().toString().equals("")) {
            Toast.makeText(this, "생년월일을 선택해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (tel_edittext.getText().toString().equals("")) {
            Toast.makeText(this, "핸드폰 인증이 필요합니다.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (zonecode_edittext.getText().toString().equals("")) {
            Toast.makeText(this, "우편번호를 선택해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(addr_detail_edittext.getText().toString().equals("")){
            Toast.makeText(this, "상세주소를 기입해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }
    private void getTelByEmail(String email){
        // The request is asynchronous. The Retrofit callback runs on the Android main thread, so
        // it can set the field text directly.
        ServiceGenerator.createRestService(PawInHandInterface.class, this).getTelByEmail(email). enqueue(new Callback<ResultClass>() {
            @Override
            public void onResponse(Call<ResultClass> call, Response<ResultClass> response) {
                if(response.isSuccessful()){
                    ResultClass rc = response.body();
                    String result = rc.getResult();
                    String resultInfo = rc.getResultInfo();
                    // Only a YES result fills the phone field, with resultInfo. Other results and
                    // network failures leave it unchanged, and checkBlank then blocks the next
                    // step while it is empty.
                    if(result.equals("YES")){
                        tel_edittext.setText(resultInfo);
                    }
                }
            }
            @Override
            public void onFailure(Call<ResultClass> call, Throwable t) {
            }
        });
    }

    /**
     * Keeps two forms of the date. Picking 5 March 1990 gives month 2, because Calendar months
     * start at 0. birth_date becomes 19900305, and the field shows 1990년 3월 5일.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            Calendar c = Calendar.getInstance();
            c.set(year, month, dayOfMonth);
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            birth_date = f.format(c.getTime());
            birthday_edittext.setText(year + "년 " + (month+1) + "월 " + dayOfMonth  + "일");
        }
    };
    @Override
    public void onBackPressed() {
        // Uses the same confirmation as the on-screen back button, so the system back key cannot
        // skip it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("이전으로 가면 작성하신 정보가 삭제됩니다.");
        builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            }
        });
        builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();

    }
}
