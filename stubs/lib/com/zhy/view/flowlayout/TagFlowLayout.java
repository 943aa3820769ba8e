// Stand-in for com.zhy TagFlowLayout as modified for the app (not served by any registry): a FlowLayout filled from a TagAdapter, with tag click and long-click listeners.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private OnLongClickListener onTagLongClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(new TagAdapter.OnDataChangedListener() {
            @Override
            public void onChanged() {
                changeAdapter();
            }
        });
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onTagLongClickListener = onLongClickListener;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            // The library wraps each tag in a checkable TagView and toggles its selection on
            // click; this stub adds the adapter's view bare, keeps no selection, and passes that
            // view to the listener.
            addView(tag);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            tag.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onTagLongClickListener != null) {
                        onTagLongClickListener.onLongClick(v, position);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public interface OnTagClickListener {
        void onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnLongClickListener {
        void onLongClick(View view, int position);
    }
}
