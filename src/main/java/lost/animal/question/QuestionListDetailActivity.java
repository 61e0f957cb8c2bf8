/*
 * Shows one question's title, date and HTML body passed in as intent extras, and loads any images
 * in the body from their URLs. Html.fromHtml calls getDrawable for each img tag; it returns a
 * placeholder drawable at once and starts a LoadImage task. That task downloads the picture, swaps
 * it into the same drawable and sets the text again so the TextView lays it out anew. The quit
 * button closes the screen after a short delay.
 */
package lost.animal.question;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import lost.animal.main.R;

public class QuestionListDetailActivity extends Activity implements Html.ImageGetter {

	private static final String TAG = "TestImageGetter";
	private String source;

	private Button quit_btn;

	private TextView title_TextView;
	private TextView date_TextView;
	private TextView content_TextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_question_list_detail);

		title_TextView = (TextView)findViewById(R.id.question_detail_textview01);
		date_TextView = (TextView)findViewById(R.id.question_detail_textview02);
		content_TextView = (TextView)findViewById(R.id.question_detail_textview03);
		quit_btn = (Button)findViewById(R.id.question_detail_quit_btn);

		quit_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// new Handler() binds to the main thread's looper here, so finish runs on the main
				// thread 200 ms after the click.
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						QuestionListDetailActivity.this.finish();
					}

				}, 200);
			}
		});

		Intent questionDetail = getIntent();
		// The extras were put as Strings, which are Serializable, so the cast holds.
		title_TextView.setText((String) questionDetail.getSerializableExtra("question_title"));

		date_TextView.setText((String) questionDetail.getSerializableExtra("question_date"));

		content_TextView.setClickable(true);
		// LinkMovementMethod makes links in the rendered HTML respond to taps and lets the text
		// scroll.
		content_TextView.setMovementMethod(LinkMovementMethod.getInstance());
		content_TextView.setVerticalScrollBarEnabled(true);

		source = (String) questionDetail.getSerializableExtra("question_content");

		// Passing this as the ImageGetter routes each img src to getDrawable; the null TagHandler
		// leaves tags Html doesn't know unhandled.
		Spanned sp = Html.fromHtml(source, this, null);   
		content_TextView.setText(sp);  

	}  

	@Override
	public Drawable getDrawable(String source) {  
		LevelListDrawable d = new LevelListDrawable();  
		Drawable empty = getResources().getDrawable(R.drawable.off_dog);    
		// Level 0 holds the placeholder and the bounds match its size, so the text lays out around
		// it until level 1 is added.
		d.addLevel(0, 0, empty);  
		d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());  

		// Each image gets its own task; execute queues tasks on AsyncTask's serial executor, so
		// images download one after another.
		new LoadImage().execute(source, d);   

		return d;  
	}  

	class LoadImage extends AsyncTask<Object, Void, Bitmap> {  

		private LevelListDrawable mDrawable;  

		@Override  
		protected Bitmap doInBackground(Object... params) {  
			String source = (String) params[0];  
			mDrawable = (LevelListDrawable) params[1];  
			Log.d(TAG, "doInBackground " + source);  
			// Any error, or data BitmapFactory can't decode, yields null and the placeholder
			// stays; the stream is closed even if decoding throws.
			try {  
				InputStream is = new URL(source).openStream();  
				try {
					return BitmapFactory.decodeStream(is);  
				} finally {
					is.close();
				}
			} catch (FileNotFoundException e) {  
				e.printStackTrace();  
			} catch (MalformedURLException e) {  
				e.printStackTrace();  
			} catch (IOException e) {  
				e.printStackTrace();  
			}  
			return null;  
		}  

		@SuppressWarnings("deprecation")
		@Override  
		protected void onPostExecute(Bitmap bitmap) {  
			Log.d(TAG, "onPostExecute drawable " + mDrawable);  
			Log.d(TAG, "onPostExecute bitmap " + bitmap);  
			if (bitmap != null) {  
				BitmapDrawable d = new BitmapDrawable(bitmap);  
				mDrawable.addLevel(1, 1, d);  
				mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());  
				mDrawable.setLevel(1);  
				// Setting the same text again makes the TextView rebuild its layout, so the line
				// takes the drawable's new bounds.
				CharSequence t = content_TextView.getText();  
				content_TextView.setText(t);  
			}  
		}  
	}  
}
