/*
 * Gives every RecyclerView item a 2-pixel gap below it and no gap on its other sides.
 */
package com.allara.logistics.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyItemDecoration extends RecyclerView.ItemDecoration{

    public MyItemDecoration(){}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0,0,0,2);
    }

}
