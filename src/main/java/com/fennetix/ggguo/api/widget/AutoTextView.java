/*
 * Shows one line of text at a time and slides it upward when it is replaced. The constructor
 * builds two 500 ms translate animations and registers itself as the factory, so the switcher
 * creates its two TextViews through makeView. Callers call next to install the upward animations,
 * then setText, which swaps the views and runs the animations.
 */
package com.fennetix.ggguo.api.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 首页公告：上下滚动切换文字
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private Context mContext;
    private Animation mInUp;
    private Animation mOutUp;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The incoming line moves from one view height below up to its place, and the outgoing
        // line moves from its place to one height above, so the new line pushes the old one up.
        mInUp = createAnim(1.0f, 0f);
        mOutUp = createAnim(0f, -1.0f);
        setFactory(this);
    }

    /**
     * Offsets are fractions of the view's own size, and x stays at 0, so the only movement is
     * vertical.
     */
    private Animation createAnim(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * 下一条向上滚入。只设置动画，可以在子线程调用，之后setText切换文字
     */
    public void next() {
        // The identity checks skip the setter when the same animation objects are already
        // installed.
        if (getInAnimation() != mInUp) {
            setInAnimation(mInUp);
        }
        if (getOutAnimation() != mOutUp) {
            setOutAnimation(mOutUp);
        }
    }

    @Override
    public View makeView() {
        // The switcher calls this once for each of its two views, so both share this style.
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#666666"));
        // A single line with an end ellipsis keeps a long notice on one row, cut off with "…".
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return textView;
    }
}
