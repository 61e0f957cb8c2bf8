/*
 * Entry screen of the breed search. The start button opens BreedsSearchInputActivity and passes on
 * the table_type extra from this screen's own intent; the back icon finishes the screen.
 */
package lost.animal.lost.breeds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.main.R;

public class BreedsSearchMainActivity extends AppCompatActivity implements View.OnClickListener {
  private Button search_btn;
  private ImageView back_btn;
  private String table_type;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_breeds_search_main);

    search_btn = (Button) findViewById(R.id.search_start_btn);
    search_btn.setOnClickListener(this);

    back_btn = (ImageView) findViewById(R.id.breeds_main_back_btn);
    back_btn.setOnClickListener(this);

    Intent intent = getIntent();
    table_type = intent.getStringExtra("table_type");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.search_start_btn: {
        Intent search_intent = new Intent(this, BreedsSearchInputActivity.class);
        // With CLEAR_TOP, an input screen already in the task is brought back and the activities
        // above it are closed, instead of another copy being stacked.
        search_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        search_intent.putExtra("table_type", table_type);
        startActivity(search_intent);
        break;
      }

      case R.id.breeds_main_back_btn: {
        finish();
        break;
      }
    }
  }
}
