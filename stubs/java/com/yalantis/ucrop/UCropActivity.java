/*
 * uCrop lets the user move and zoom the crop area, but this screen has no such controls.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lost.animal.main.R;

/**
 * Stand-in for uCrop's crop screen: shows the centred square of the source image; 완료 writes that
 * square as PNG to the destination file Uri (the app's crop files are all file:// .png) and returns
 * RESULT_OK with UCrop.EXTRA_OUTPUT_URI; 취소 or back returns RESULT_CANCELED.
 */
public class UCropActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "UCropActivity";

    private Uri outputUri;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_activity);

        Uri inputUri = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        outputUri = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);

        Button done_Button = (Button) findViewById(R.id.ucrop_done_button);
        Button cancel_Button = (Button) findViewById(R.id.ucrop_cancel_button);
        done_Button.setOnClickListener(this);
        cancel_Button.setOnClickListener(this);

        Bitmap source = decode(inputUri);
        if (source == null || outputUri == null) {
            Toast.makeText(this, "이미지를 불러올 수 없습니다", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        // The crop is always the largest centred square. For example, a 400×300 source gives side
        // 300 and an x offset of (400−300)/2 = 50, with a y offset of 0.
        cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        ((ImageView) findViewById(R.id.ucrop_preview)).setImageBitmap(cropped);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ucrop_done_button) {
            try (OutputStream out = new FileOutputStream(outputUri.getPath())) {
                cropped.compress(Bitmap.CompressFormat.PNG, 90, out);
            } catch (IOException e) {
                Log.e(TAG, "could not write " + outputUri, e);
                Toast.makeText(this, "이미지를 저장할 수 없습니다", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent result = new Intent();
            result.putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri);
            setResult(RESULT_OK, result);
            finish();
        } else if (id == R.id.ucrop_cancel_button) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private Bitmap decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "could not read " + uri, e);
            return null;
        }
    }
}
