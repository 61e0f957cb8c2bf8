/*
 * Imitates the slider library's layout. A ViewPager adapter reads the shared slide list, the row
 * of dots is rebuilt on every change, and a single self-rescheduling runnable pages forward only
 * while attached and holding at least two slides. setPresetTransformer and setPresetIndicator
 * ignore their arguments in this stub, whereas the library applies the chosen transformer and
 * indicator position.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the daimajia slider's SliderLayout: a ViewPager of slides (BaseSliderView) with a row
 * of dots for the current slide. While attached to a window and holding more than one slide it moves
 * to the next slide every setDuration milliseconds (4000 by default), wrapping around.
 */
public class SliderLayout extends FrameLayout {

    /**
     * Only Default exists here. The library's Transformer also offers animated ones, such as
     * Accordion and ZoomOut.
     */
    public enum Transformer {
        Default
    }

    /**
     * Only Center_Bottom exists here. The library also offers the other corners and edges, such as
     * Right_Bottom and Center_Top.
     */
    public enum PresetIndicators {
        Center_Bottom
    }

    private static final int DOT_SELECTED = Color.WHITE;
    private static final int DOT_UNSELECTED = Color.argb(0x99, 0x60, 0x60, 0x60);

    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final ViewPager pager;
    private final LinearLayout indicator;
    private final SlideAdapter adapter = new SlideAdapter();
    private DescriptionAnimation customAnimation;
    private long duration = 4000;
    private boolean attached;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (sliders.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
            }
            scheduleCycle();
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                if (customAnimation != null && position < sliders.size()) {
                    customAnimation.show(sliders.get(position).getDescriptionView());
                }
            }
        });
    }

    /** Default is the plain page change the ViewPager already makes. */
    public void setPresetTransformer(Transformer transformer) {
    }

    /** Center_Bottom is where the dots already sit. */
    public void setPresetIndicator(PresetIndicators presetIndicator) {
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        customAnimation = animation;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        scheduleCycle();
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
        updateIndicator();
        scheduleCycle();
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
        updateIndicator();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    private void scheduleCycle() {
        removeCallbacks(cycle);
        if (attached && sliders.size() > 1) {
            postDelayed(cycle, duration);
        }
    }

    private void updateIndicator() {
        indicator.removeAllViews();
        if (sliders.size() < 2) {
            return;
        }
        int current = pager.getCurrentItem();
        int size = dp(8);
        for (int i = 0; i < sliders.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? DOT_SELECTED : DOT_UNSELECTED);
            dot.setStroke(1, Color.GRAY);
            View dotView = new View(getContext());
            dotView.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(dotView, params);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == ((BaseSliderView) object).getView();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseSliderView slider = sliders.get(position);
            View view = slider.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return slider;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(((BaseSliderView) object).getView());
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int index = sliders.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }
    }
}
