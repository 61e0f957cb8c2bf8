/*
 * Shows one registration lookup result in a themed dialog, writing the registration number and
 * three combined "value ( detail )" lines from an Item.
 */
package lost.animal.rescue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import lost.animal.main.R;
import lost.animal.retrofit.pojo.rfidresponse.Item;

public class RfidDialog extends Dialog {

    private Context context;
    private TextView rfid_title, rfid_number, rfid_name, rfid_sex, rfid_office;

    public RfidDialog(Context context, Item rfid) {
        super(context, R.style.PopUpDialogTheme);
        setContentView(R.layout.rfid_dialog);
        this.context = context;

        rfid_title = (TextView) findViewById(R.id.rfid_dialog_title);
        rfid_number = (TextView) findViewById(R.id.rfid_dialog_number);
        rfid_name = (TextView) findViewById(R.id.rfid_dialog_name);
        rfid_sex = (TextView) findViewById(R.id.rfid_dialog_sex);
        rfid_office = (TextView) findViewById(R.id.rfid_dialog_office);

        rfid_number.setText(rfid.getDogRegNo());

        // Each line combines two fields, such as "Name ( Kind )"; a null field appears as the text
        // "null".
        rfid_name.setText(rfid.getDogNm() + " ( " + rfid.getKindNm() + " )");
        rfid_sex.setText(rfid.getSexNm() + " ( " + rfid.getNeuterYn() + " )");
        rfid_office.setText(rfid.getOrgNm() + " ( " + rfid.getOfficeTel() + " )");

    }
}
