/*
 * Republishes the RecyclerView library's divider decoration in this package, handing context and
 * orientation to it unchanged.
 */
package com.mivobex.fitness.widget;

import android.content.Context;

public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
