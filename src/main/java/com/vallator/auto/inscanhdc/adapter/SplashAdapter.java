/*
 * Pages through a fixed list of ready-made views. Each page's key object is the view itself, which
 * is why isViewFromObject compares identity.
 */
package com.vallator.auto.inscanhdc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 启动页适配器，每页显示列表中的一个View
 */
public class SplashAdapter extends PagerAdapter {
    /**
     * Held by reference, not copied; a change to the list must be followed by
     * notifyDataSetChanged.
     */
    private List<View> mViewList;

    public SplashAdapter(Context context, List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // The same View instance is added each time, which works because destroyItem removes it
        // first; a View can have only one parent.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
