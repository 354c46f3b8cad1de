package com.haarman.listviewanimations.swinginadapters.prepared;

import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * The scale-in list adapter under the old package name the app imports;
 * it hands on to the served com.nhaarman listviewanimations library.
 */
public class ScaleInAnimationAdapter extends com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter {
    public ScaleInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    public void setListView(ListView listView) {
        setAbsListView(listView);
    }
}
