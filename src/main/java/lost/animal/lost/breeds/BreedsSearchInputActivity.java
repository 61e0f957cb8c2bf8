/*
 * Species picker screen. Tapping the dog or cat panel opens BreedsWebViewActivity with that
 * species, "dog" or "cat", plus the table_type received from the launching intent. The back icon
 * closes the screen.
 */
package lost.animal.lost.breeds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lost.animal.main.R;

public class BreedsSearchInputActivity extends AppCompatActivity implements View.OnClickListener {
  private LinearLayout input_layer;
  private ImageView back_btn;
  private LinearLayout dog_layer;
  private LinearLayout cat_layer;
  private ImageView breeds_imageView;
  private TextView predict_btn;
  private LinearLayout select_layer;
  private TextView cat_btn;
  private TextView dog_btn;
  private String species;
  private String table_type;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_breeds_search_input);

    back_btn = (ImageView) findViewById(R.id.breeds_input_back_btn);
    back_btn.setOnClickListener(this);

    dog_layer = (LinearLayout) findViewById(R.id.breeds_dog_layer);
    dog_layer.setOnClickListener(this);

    cat_layer = (LinearLayout) findViewById(R.id.breeds_cat_layer);
    cat_layer.setOnClickListener(this);

    Intent intent = getIntent();
    // table_type is only read here and forwarded unchanged. It is null if the caller did not set
    // it.
    table_type = intent.getStringExtra("table_type");
  }

  @Override
  public void onClick(View v) {
    Intent intent;

    switch (v.getId()) {
      case R.id.breeds_dog_layer: {
        // species is stored in a field but is only used for the extra sent in this same branch.
        species = "dog";

        intent = new Intent(this, BreedsWebViewActivity.class);
        intent.putExtra("species", species);
        intent.putExtra("table_type", table_type);
        startActivity(intent);
        break;
      }

      case R.id.breeds_cat_layer: {
        species = "cat";

        intent = new Intent(this, BreedsWebViewActivity.class);
        intent.putExtra("species", species);
        intent.putExtra("table_type", table_type);
        startActivity(intent);
        break;
      }

      case R.id.breeds_input_back_btn: {
        finish();
        break;
      }
    }
  }
}
