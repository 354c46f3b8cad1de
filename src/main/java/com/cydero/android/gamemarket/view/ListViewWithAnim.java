/*
 * A ListView whose setAdapter wraps the given adapter in a ScaleInAnimationAdapter when
 * Properties.CPU_CORES is above two, so items scale in as they appear; on other devices the
 * adapter is set unchanged. The three constructors only pass their arguments to ListView.
 */
package com.cydero.android.gamemarket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.haarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter;
import com.cydero.android.gamemarket.util.Properties;

public class ListViewWithAnim extends ListView {

    public ListViewWithAnim(Context context) {
        super(context);
    }

    public ListViewWithAnim(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewWithAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setAdapter(ListAdapter adapter) {
        // Item scale-in animation is only used on devices with more than two CPU cores
        if(Properties.CPU_CORES > 2){
            // On this path the adapter is cast to BaseAdapter, so callers must pass a BaseAdapter
            // or the cast throws.
            ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter((BaseAdapter) adapter);
            // The wrapper is given this list before it becomes the adapter.
            scaleAdapter.setListView(this);
            super.setAdapter(scaleAdapter);
        }else{
            super.setAdapter(adapter);
        }
    }
}
