package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for the daimajia slider's TextSliderView: the image filling the slide, its description in a bar along the bottom. */
public class TextSliderView extends BaseSliderView {

    private TextView descriptionView;

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        FrameLayout frame = new FrameLayout(mContext);
        frame.addView(createImageView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        float density = mContext.getResources().getDisplayMetrics().density;
        int padding = Math.round(8 * density);
        descriptionView = new TextView(mContext);
        descriptionView.setText(getDescription());
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        descriptionView.setPadding(padding, padding, padding, padding);
        descriptionView.setVisibility(TextUtils.isEmpty(getDescription()) ? View.GONE : View.VISIBLE);
        frame.addView(descriptionView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        bindClick(frame);
        return frame;
    }

    @Override
    public View getDescriptionView() {
        getView();
        return descriptionView.getVisibility() == View.VISIBLE ? descriptionView : null;
    }
}
