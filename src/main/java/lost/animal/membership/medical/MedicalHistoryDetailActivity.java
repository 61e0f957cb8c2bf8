/*
 * Shows one medical check request, fetched by the idx given in the launching intent, and lets the
 * user change its hospital or cancel it. onCreate binds the text views and starts getMedicalInfo,
 * whose callback replaces medicalCheck and fills the views. The more button builds a chooser
 * dialog. Changing the hospital is offered only while is_modify is not "YES" and hands a trimmed
 * MedicalCheck to MembershipMedicalHospitalActivity; cancelling calls deleteMedicalCheck and, on
 * success, moves on to the medical tab screen. Network failures show a short toast, and
 * unsuccessful responses change nothing on screen.
 */
package lost.animal.membership.medical;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import lost.animal.main.R;
import lost.animal.retrofit.PawInHandInterface;
import lost.animal.retrofit.ServiceGenerator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedicalHistoryDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView animal_name;
    private TextView animal_breeds;
    private TextView animal_sex;
    private TextView animal_birth_date;
    private TextView animal_neutral;
    private TextView hospital_name;
    private TextView hospital_location;
    private TextView hospital_tel;
    private TextView hospital_introduce;
    private TextView user_name;
    private TextView user_tel;
    private ImageView back_Btn;

    /**
     * Record key from the "idx" extra, 0 when the extra is absent; both the fetch and the delete
     * send it.
     */
    private int idx = 0;
    private ImageView more_btn;

    /**
     * Holds the most recent chooser dialog so the nested confirm handlers can close it; each tap
     * on the more button replaces it.
     */
    private AlertDialog mDialog;
    private MedicalCheck medicalCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_history_detail);

        Intent intent = getIntent();
        idx = intent.getIntExtra("idx",0);

        // Starts as an empty record so the dialog handlers can read fields before the fetch
        // returns; until then is_modify is null, so the change branch is offered.
        medicalCheck = new MedicalCheck();
        animal_name = findViewById(R.id.animal_name_textview);
        animal_breeds = findViewById(R.id.animal_breeds_textview);
        animal_sex = findViewById(R.id.animal_sex_textview);
        animal_birth_date = findViewById(R.id.animal_birth_date_textview);
        animal_neutral = findViewById(R.id.animal_neutral_textview);
        hospital_name = findViewById(R.id.hospital_name_textview);
        hospital_location = findViewById(R.id.hospital_location_textview);
        hospital_tel = findViewById(R.id.hospital_tel_textview);
        hospital_introduce = findViewById(R.id.hospital_introduce_textview);
        user_name = findViewById(R.id.user_name_textview);
        user_tel = findViewById(R.id.user_tel_textview);

        back_Btn = findViewById(R.id.medical_detail_back_btn);
        back_Btn.setOnClickListener(this);

        more_btn = findViewById(R.id.medical_detail_more_btn);
        more_btn.setOnClickListener(this);

        getMedicalInfo();
    }

    private void getMedicalInfo() {

        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        Call<MedicalCheck> medicalCall = pawInHandInterface.getMedicalCheckByIdx(idx);
        medicalCall.enqueue(new Callback<MedicalCheck>() {
            @Override
            public void onResponse(Call<MedicalCheck> call, Response<MedicalCheck> response) {
                if(response.isSuccessful()){
                    // Replaces the placeholder, so a later tap on the more button sees the loaded
                    // values.
                    medicalCheck = response.body();

                    if(medicalCheck != null){

                        animal_name.setText(medicalCheck.getAnimal_name());
                        animal_breeds.setText(medicalCheck.getAnimal_breeds());
                        animal_sex.setText(medicalCheck.getAnimal_sex());
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date curDate = new Date();
                        Date oldDate = new Date();
                        // When the birth date is missing or not in yyyy-MM-dd form, parse throws,
                        // oldDate keeps the current time, and the age shows as 0.
                        try {
                            oldDate = simpleDateFormat.parse(medicalCheck.getAnimal_birth_date());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Milliseconds between now and the birth date divided by 86,400,000 gives
                        // whole days, and days / 365 then gives whole years by integer division,
                        // ignoring leap days; for example, 1,000 days gives 1000 / 365 = 2.
                        long diff = (curDate.getTime() - oldDate.getTime());
                        long diffDays = diff / (24*60*60*1000);
                        // Shows the computed years followed by the raw birth date string in
                        // parentheses.
                        animal_birth_date.setText("만" +diffDays / 365 + "세" + " (" + medicalCheck.getAnimal_birth_date() + ")");
                        animal_neutral.setText(medicalCheck.getAnimal_neutral());
                        hospital_name.setText(medicalCheck.getHospital_name());
                        hospital_location.setText(medicalCheck.getAddress());
                        hospital_tel.setText(medicalCheck.getTel());
                        hospital_introduce.setText(medicalCheck.getIntroduce());
                        user_name.setText(medicalCheck.getUser_name());
                        user_tel.setText(medicalCheck.getUser_tel());

                    }
                }
            }

            @Override
            public void onFailure(Call<MedicalCheck> call, Throwable t) {
                // Only a toast is shown; the views keep their layout text.
                Toast.makeText(MedicalHistoryDetailActivity.this, "서버연결 실패", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the back and more buttons registered in onCreate.
        switch (v.getId()){
            case R.id.medical_detail_back_btn:
                finish();
                break;
            case R.id.medical_detail_more_btn:

                // A fresh dialog is built on every tap, so its handlers read whatever medicalCheck
                // holds at that moment.
                mDialog = createDialog();
                mDialog.show();

                break;
            default:
                break;
        }
    }

    /**
     * Inflates the two-button chooser layout and wires each button to its own confirmation dialog;
     * the dialog is returned unshown, and the caller shows it.
     */
    private AlertDialog createDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_medical_select, null);
        Button modify_button = (Button) dialogView.findViewById(R.id.dialog_modify_button);
        Button delete_button = dialogView.findViewById(R.id.dialog_delete_button);
        modify_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the exact value "YES" blocks a second hospital change; calling equals on
                // the literal also copes with a null field.
                if("YES".equals(medicalCheck.getIs_modify())){
                    AlertDialog.Builder builder = new AlertDialog.Builder(MedicalHistoryDetailActivity.this);
                    builder.setTitle("병원변경");
                    builder.setMessage("이미 병원을 변경하셨습니다.");
                    // The confirm button only closes this notice.
                    builder.setNegativeButton("확인",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.show();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MedicalHistoryDetailActivity.this);
                    builder.setTitle("병원변경");
                    builder.setMessage("병원은 한 번만 변경하실 수 있습니다.\n변경하시겠습니까?");
                    builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Copies just the five identifying fields, with email taken from
                            // user_email, so the extra carries the request keys without the
                            // display details.
                            MedicalCheck check = new MedicalCheck(
                                    medicalCheck.getIdx(),
                                    medicalCheck.getUser_email(),
                                    medicalCheck.getAnimal(),
                                    medicalCheck.getHospital(),
                                    medicalCheck.getReq_date()
                            );

                            Intent medical_intent = new Intent(MedicalHistoryDetailActivity.this, MembershipMedicalHospitalActivity.class);
                            medical_intent.putExtra("medicalRequest", check);
                            // Starts the hospital screen with request code 1, then closes the
                            // chooser through setDismiss.
                            startActivityForResult(medical_intent, 1);
                            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                            setDismiss(mDialog);
                        }
                    });
                    builder.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.show();
                }
            }
        });

        delete_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MedicalHistoryDetailActivity.this);
                builder.setTitle("건강검진 신청 취소");
                builder.setMessage("결제하신 예약후원금은 환불되지 않습니다.\n정말 신청을 취소하시겠습니까?");

                // Only the positive button goes on to the delete; the negative one just closes
                // this confirmation.
                builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the delete and closes the chooser at once, without waiting for the
                        // server's reply.
                        deleteMedicalCheck();
                        setDismiss(mDialog);
                    }
                });
                builder.setNegativeButton("아니오",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.show();
            }
        });
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("작업을 선택하세요");
        alertDialogBuilder.setView(dialogView);
        AlertDialog alertDialog = alertDialogBuilder.create();
        return alertDialog;
    }

    /**
     * Closes a dialog only when it exists and is still showing, so a second call, or a call before
     * any dialog exists, does nothing.
     */
    private void setDismiss(AlertDialog dialog){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Sends a delete for the record. On success it shows a message whose confirm button opens
     * MembershipMedicalTabActivity with the loaded record's email as the "email" extra; an
     * unsuccessful response shows nothing.
     */
    public void deleteMedicalCheck()
    {
        PawInHandInterface pawInHandInterface = ServiceGenerator.createRestService(PawInHandInterface.class, this);

        // Uses the idx requested through the intent extra, not the loaded record.
        Call<ResponseBody> call = pawInHandInterface.deleteMedicalCheck(idx);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.isSuccessful()){

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MedicalHistoryDetailActivity.this);

                    alertDialog.setMessage("신청이 취소되었습니다.")
                            .setCancelable(true)
                            .setNegativeButton("확인",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    Intent medical_intent = new Intent(MedicalHistoryDetailActivity.this, MembershipMedicalTabActivity.class);
                                    // The email comes from the record loaded by getMedicalInfo, so
                                    // it is null if that fetch never succeeded.
                                    medical_intent.putExtra("email", medicalCheck.getEmail());
                                    startActivityForResult(medical_intent, 1);
                                    overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                                    // Closes this message dialog after the tab screen has been
                                    // started.
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = alertDialog.create();
                    alert.show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(MedicalHistoryDetailActivity.this, "서버연결 실패", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
