package com.daimajia.slider.library.Animations;

import android.view.View;

/** Stand-in for the daimajia slider's DescriptionAnimation: the shown slide's description slides up and fades in. */
public class DescriptionAnimation {

    private static final long DURATION_MS = 400;

    public void show(View descriptionView) {
        if (descriptionView == null) {
            return;
        }
        float distance = descriptionView.getHeight() > 0 ? descriptionView.getHeight()
                : 24 * descriptionView.getResources().getDisplayMetrics().density;
        descriptionView.animate().cancel();
        descriptionView.setTranslationY(distance);
        descriptionView.setAlpha(0f);
        descriptionView.animate().translationY(0f).alpha(1f).setDuration(DURATION_MS).start();
    }
}
