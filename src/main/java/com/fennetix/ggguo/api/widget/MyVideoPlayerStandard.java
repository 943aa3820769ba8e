/*
 * Extends the standard video player to mirror playback state into the static
 * GoodsDetailsActivity.isPlayVideo flag and to report start and pause to a JZVideoPlayImp
 * callback. Starting playback, including through the retry button, sets the flag to true; pause,
 * error and auto-complete clear it. Restarting from the error state first wipes the app caches
 * through DataCleanManager. setJzVideoPlayImp must be called before startVideo or onStatePause
 * runs, because both call the callback without a null check.
 */
package com.fennetix.ggguo.api.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.GoodsDetailsActivity;
import com.fennetix.ggguo.api.utils.DataCleanManager;

/**
 * 详情页视频播放器
 */

public class MyVideoPlayerStandard extends JZVideoPlayerStandard {
    private Context mContext;

    private JZVideoPlayImp jzVideoPlayImp;

    public MyVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MyVideoPlayerStandard(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The flag is set before startVideo runs, and the tap still goes on to super.onClick
        // afterwards.
        if (i == R.id.retry_btn) {
            GoodsDetailsActivity.isPlayVideo = true;
            startVideo();

        }
        super.onClick(v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void startVideo() {
        // clear the cache before playing again from this state
        if (currentState == CURRENT_STATE_ERROR) {
            // The application context is used here, and both the internal and external cache
            // directories are cleared completely, not just video data.
            DataCleanManager.clearAllCache(mContext.getApplicationContext());
        }
        super.startVideo();
        // The flag and callback are updated right after super.startVideo returns, so they reflect
        // the start request, not confirmed playback.
        GoodsDetailsActivity.isPlayVideo = true;
        jzVideoPlayImp.getStartVideoStatus(true);
        Log.e("MyJZVideoPlayerStandard", "startVideo走了");
    }

    /**
     * Overrides that only call super leave the base behaviour unchanged.
     */
    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();

        Log.e("MyJZVideoPlayerStandard", "onStatePlaying走了");

    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        // Pause is the only state that also notifies the callback with false; error and completion
        // only clear the flag.
        GoodsDetailsActivity.isPlayVideo = false;
        jzVideoPlayImp.getStartVideoStatus(false);
        Log.e("MyJZVideoPlayerStandard", "onStatePause走了");
    }

    @Override
    public void onStateError() {
        super.onStateError();
        GoodsDetailsActivity.isPlayVideo = false;

    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }


    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        GoodsDetailsActivity.isPlayVideo = false;

        Log.e("MyJZVideoPlayerStandard", "onStateAutoComplete走了");
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        GoodsDetailsActivity.isPlayVideo = false;

        Log.e("MyJZVideoPlayerStandard", "onError走了");
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
    }


    @Override
    public void startWindowTiny() {
        super.startWindowTiny();

    }

    /**
     * Receives true when startVideo runs and false on pause.
     */
    public interface JZVideoPlayImp {
        void getStartVideoStatus(boolean isPlay);
    }

    public void setJzVideoPlayImp(JZVideoPlayImp jzVideoPlayImp) {
        this.jzVideoPlayImp = jzVideoPlayImp;
    }
}
