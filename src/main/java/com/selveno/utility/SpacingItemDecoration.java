/*
 * Adds a fixed bottom offset to each row, the last one included, and sets no other side.
 */
package com.selveno.utility;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.R;

/**
 * Leaves the same gap under every row of a list.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(Context context) {
        // Read once and already converted to whole pixels, so the gap stays fixed for the life of
        // this decoration.
        spacing = context.getResources().getDimensionPixelSize(R.dimen.list_item_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = spacing;
    }
}
