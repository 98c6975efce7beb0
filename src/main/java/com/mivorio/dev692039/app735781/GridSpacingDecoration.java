/*
 * The spacing is read once in the constructor, and every item gets the same inset on all four
 * sides. Neighbouring cells therefore sit two spacings apart, for example 16 px for 8 px, while
 * the grid's outer edge gets one.
 */
package com.mivorio.dev692039.app735781;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the grid_spacing dimension around every cell of the grid.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingDecoration(Context context) {
        // getDimensionPixelSize rounds the dimension to whole pixels for the current density.
        spacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
