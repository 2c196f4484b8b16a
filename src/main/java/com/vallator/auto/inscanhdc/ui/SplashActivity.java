/*
 * Runs a three-page image slideshow with dot indicators that advances on a timer and then opens
 * the main screen. onCreate builds one ImageView per drawable, gives them to the pager adapter,
 * and adds one dot per page. currentPos is shared by the page listener, the dot updater and the
 * timer, so manual swipes and automatic advances move the same position. The timer ticks every
 * 3000 ms until the last page is showing, then starts MainActivity and finishes.
 */
package com.vallator.auto.inscanhdc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.inscanhdc.adapter.SplashAdapter;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity{
    private ViewPager mViewPager;
    private LinearLayout mLLDotView;

    /**
     * The size of this list sets the number of dots and the last-page index used by the timer.
     */
    private List<View> mViewList = new ArrayList<>();
    private List<View> mDotList = new ArrayList<>();
    private int[] mRsList = new int[] {R.drawable.splash1, R.drawable.splash2,
            R.drawable.splash3};
    private SplashAdapter mSplashAdapter;

    /**
     * Changes only in onPageSelected, so the timer always reads the page actually shown.
     */
    private int currentPos = 0;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        initViewData();
        initViewPager();
        initListener();
        initDotView();

        // Passing -1 as the previous index skips the reset, so only dot 0 is highlighted at start.
        updateCurDot(-1, currentPos);

        initDelayHandler();
    }

    private void initViewData() {
        for (int i=0; i<mRsList.length; i++) {
            ImageView image = new ImageView(this);
            image.setBackground(getResources().getDrawable(mRsList[i]));
            mViewList.add(image);
        }

    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.vpPic);
        mSplashAdapter = new SplashAdapter(this, mViewList);
        mViewPager.setAdapter(mSplashAdapter);
    }

    private void initDotView() {
        mLLDotView = findViewById(R.id.ll_dotview);

        for (int i=0; i<mViewList.size(); i++) {
            View dotView = new View(this);
            mDotList.add(dotView);

            dotView.setBackgroundResource(R.drawable.normal_dot);
            // Sizes are raw pixels: each dot is 36 by 36 with a 30 px gap to its right.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(36, 36);
            params.setMargins(0, 0, 30, 0);
            mLLDotView.addView(dotView, params);

        }
    }

    private void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateCurDot(currentPos, position);
                currentPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Out-of-range indices are ignored, which lets callers pass -1 to mean there is no previous
     * dot.
     */
    private void updateCurDot(int preIndex, int curIndex) {
        if(preIndex >= 0 && preIndex < mDotList.size()) {
            mDotList.get(preIndex).setBackgroundResource(R.drawable.normal_dot);
        }
        if(curIndex >= 0 && curIndex < mDotList.size()) {
            mDotList.get(curIndex).setBackgroundResource(R.drawable.select_dot);
        }
    }

    private void initDelayHandler() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With three pages, the ticks at 3 s and 6 s move to pages 1 and 2, and the tick
                // at 9 s sees index 2 and opens MainActivity.
                if (currentPos == mViewList.size()-1) {
                    mHandler.removeCallbacks(this);

                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // setCurrentItem fires onPageSelected, which updates currentPos and the dots.
                    // The runnable then reposts itself for the next tick.
                    mViewPager.setCurrentItem(currentPos + 1);
                    mHandler.postDelayed(this, 3000);
                }
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the last page stops the timer, so the main screen does not open later.
        mHandler.removeCallbacksAndMessages(null);
    }
}
