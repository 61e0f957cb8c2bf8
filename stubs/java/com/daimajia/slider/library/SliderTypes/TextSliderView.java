package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;

/** Stand-in for the daimajia slider's TextSliderView: the image filling the slide (the app gives it no description). */
public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View image = createImageView();
        bindClick(image);
        return image;
    }
}
