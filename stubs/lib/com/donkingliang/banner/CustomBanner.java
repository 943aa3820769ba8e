// Stand-in for com.donkingliang CustomBanner (not served by any registry): a FrameLayout around a ViewPager with one page per item, page clicks, and timed turning.
package com.donkingliang.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class CustomBanner<T> extends FrameLayout {

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> data = new ArrayList<>();
    private ViewCreator<T> creator;
    private OnPageClickListener<T> onPageClickListener;
    private long intervalMillis;

    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            // The library loops its pages, so turning keeps moving forward from the last page to
            // the first; here the pager animates back across every page to reach the first.
            if (data.size() > 0) {
                // After the last page the banner goes back to the first one.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size(), true);
            }
            handler.postDelayed(this, intervalMillis);
        }
    };

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows one page per item. The list is copied, so the caller may reuse its own list for the
     * next setPages.
     */
    public void setPages(ViewCreator<T> creator, List<T> data) {
        this.creator = creator;
        this.data = new ArrayList<>(data);
        viewPager.setAdapter(new BannerAdapter());
    }

    public void setOnPageClickListener(OnPageClickListener<T> onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    public void startTurning(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        handler.removeCallbacks(turnRunnable);
        handler.postDelayed(turnRunnable, intervalMillis);
    }

    public void stopTurning() {
        handler.removeCallbacks(turnRunnable);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = creator.createView(getContext(), position);
            creator.updateUI(getContext(), view, position, data.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPageClickListener != null) {
                        onPageClickListener.onPageClick(position, data.get(position));
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface ViewCreator<T> {
        View createView(Context context, int position);

        void updateUI(Context context, View view, int position, T data);
    }

    public interface OnPageClickListener<T> {
        void onPageClick(int position, T data);
    }
}
