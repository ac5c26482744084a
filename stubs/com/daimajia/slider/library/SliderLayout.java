// Stand-in for daimajia slider's SliderLayout (the served AAR needs the old support library, which is
// not served): a ViewPager of slides with a dot indicator, turning to the next slide every duration
// (default 4 s) while attached.
package com.daimajia.slider.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends RelativeLayout {
    public enum PresetIndicators {
        Center_Bottom
    }

    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final SparseArray<View> pages = new SparseArray<>();
    private final ViewPager pager;
    private final PagerIndicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseAnimationInterface customAnimation;
    private long duration = 4000;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (sliders.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
            }
            handler.postDelayed(this, duration);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position).getView();
            container.addView(view);
            pages.put(position, view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (pages.get(position) == object) {
                pages.remove(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    /**
     * The attrs go only to RelativeLayout; the library's SliderLayout also reads its own XML
     * attributes, such as auto_cycle and pager_animation.
     */
    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new PagerIndicator(context);
        addView(indicator);
        setPresetIndicator(PresetIndicators.Center_Bottom);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrent(position);
                View page = pages.get(position);
                if (customAnimation != null && page != null) {
                    customAnimation.onPrepareNextItemShowInScreen(page);
                    customAnimation.onNextItemAppear(page);
                }
            }
        });
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
        indicator.setCount(sliders.size());
        indicator.setCurrent(pager.getCurrentItem());
        restartCycle();
    }

    public void setDuration(long duration) {
        if (duration >= 500) {
            this.duration = duration;
            restartCycle();
        }
    }

    public void setCustomAnimation(BaseAnimationInterface animation) {
        customAnimation = animation;
    }

    public PagerIndicator getPagerIndicator() {
        return indicator;
    }

    public void setPresetIndicator(PresetIndicators preset) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        String name = preset.name();
        lp.addRule(name.endsWith("Bottom") ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_TOP);
        if (name.startsWith("Center")) {
            lp.addRule(CENTER_HORIZONTAL);
        } else if (name.startsWith("Right")) {
            lp.addRule(ALIGN_PARENT_RIGHT);
        } else {
            lp.addRule(ALIGN_PARENT_LEFT);
        }
        int margin = Math.round(8 * getResources().getDisplayMetrics().density);
        lp.setMargins(margin, margin, margin, margin);
        indicator.setLayoutParams(lp);
        indicator.setGravity(Gravity.CENTER);
    }

    private void restartCycle() {
        handler.removeCallbacks(cycle);
        if (isAttachedToWindow()) {
            handler.postDelayed(cycle, duration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
