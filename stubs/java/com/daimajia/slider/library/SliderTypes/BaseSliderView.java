package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the daimajia slider's BaseSliderView: one slide (an image URL loaded with Glide, an
 * optional description, a click listener) with a Bundle that is never null for the caller's extras.
 */
public abstract class BaseSliderView {

    public enum ScaleType {
        CenterCrop, Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    private final Bundle mBundle = new Bundle();
    private String mUrl;
    private String mDescription;
    private ScaleType mScaleType = ScaleType.Fit;
    private OnSliderClickListener mOnSliderClickListener;
    private View mView;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView description(String description) {
        mDescription = description;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    protected String getDescription() {
        return mDescription;
    }

    /** The slide's view, made once. */
    public View getView() {
        if (mView == null) {
            mView = createView();
        }
        return mView;
    }

    /** The view DescriptionAnimation moves in, or null if the slide shows no description. */
    public View getDescriptionView() {
        return null;
    }

    protected abstract View createView();

    /** Makes the slide's image view: a grey placeholder until Glide has loaded the URL. */
    protected ImageView createImageView() {
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        imageView.setScaleType(mScaleType == ScaleType.CenterCrop
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
        Glide.with(mContext.getApplicationContext()).load(mUrl).into(imageView);
        return imageView;
    }

    protected void bindClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
    }
}
