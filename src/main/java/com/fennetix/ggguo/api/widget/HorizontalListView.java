/*
 * Lays out every adapter item once, side by side in one row, with no scrolling or view recycling.
 * Setting an adapter, or any change to its data, rebuilds all children from getView and then
 * requests layout. Measuring adds up the child widths and takes the tallest height, and layout
 * places the children left to right starting from the padding.
 */
package com.fennetix.ggguo.api.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表（订单里的商品图片）
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;

    /**
     * Both a change and an invalidation rebuild every child; there is no partial update.
     */
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            addChildren();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            addChildren();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        addChildren();
        requestLayout();
    }

    // 按adapter重新生成全部子view
    private void addChildren() {
        // The InLayout variants skip a layout request for each child; a single requestLayout
        // follows after the rebuild.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // With a null convertView the adapter must build a new view for every item on each
            // rebuild.
            View child = mAdapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Index -1 appends the child at the end, and true suppresses that child's layout
            // request.
            addViewInLayout(child, -1, params, true);
        }
    }

    /**
     * Selection is not supported: getSelectedView returns null and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // Children get unlimited width so that each reports its natural width, while height
        // follows the parent's spec.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, unspecified, heightMeasureSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // resolveSize limits the sum to the parent's constraint; e.g. three 100px items with 8px
        // padding on each side want 316, but an AT_MOST 200 spec gives 200 and the later items are
        // clipped.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are aligned to the top, so a shorter child is not centred vertically.
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}
