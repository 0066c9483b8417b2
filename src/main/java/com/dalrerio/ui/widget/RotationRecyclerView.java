/*
 * RecyclerView that reverses the sign of the vertical fling velocity on API 28 and above before
 * the normal fling logic runs. Horizontal velocity and nested flings pass through unchanged.
 */
package com.dalrerio.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RotationRecyclerView extends RecyclerView {
    public RotationRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotationRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For example, on API 28 and above a fling with vy 1500 reaches super as -1500, while on older
     * versions it is passed as 1500.
     */
    @Override
    public boolean fling(int vx, int vy) {
        // On API 28 and above the vertical velocity is inverted
        return super.fling(vx, Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? -vy : vy);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }
}
