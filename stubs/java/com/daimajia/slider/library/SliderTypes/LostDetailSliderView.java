package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The detail screens' photo slide, kept in the slider's package as the app's code imports it: the
 * photo filling the slide with its description (e.g. "사진1") as a small label in the top right corner.
 */
public class LostDetailSliderView extends BaseSliderView {

    private TextView descriptionView;

    public LostDetailSliderView(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        FrameLayout frame = new FrameLayout(mContext);
        frame.addView(createImageView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        float density = mContext.getResources().getDisplayMetrics().density;
        int padding = Math.round(6 * density);
        descriptionView = new TextView(mContext);
        descriptionView.setText(getDescription());
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setBackgroundColor(Color.argb(0xCC, 0x37, 0x47, 0x4F));
        descriptionView.setPadding(padding * 2, padding, padding * 2, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.setMargins(padding, padding, padding, padding);
        frame.addView(descriptionView, params);

        bindClick(frame);
        return frame;
    }

    @Override
    public View getDescriptionView() {
        getView();
        return descriptionView;
    }
}
