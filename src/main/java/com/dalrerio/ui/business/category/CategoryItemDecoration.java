/*
 * Adds spacing around items in the two-column category grid, using the s12 dimension. Each item
 * gets a half gap on one side and a full gap on the other, mirrored when NetworkUtils.isRtl is
 * true, while divider rows get none.
 */
package com.dalrerio.ui.business.category;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.common.util.NetworkUtils;
import com.dalrerio.ui.business.setting.adapter.DividerAdapter;

public class CategoryItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = App.getInstance().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.s12);
    private int leftGap, rightGap;
    public CategoryItemDecoration (){
        if(NetworkUtils.isRtl()){
            // With spacing 24px, RTL gives leftGap 24 and rightGap 12, and LTR gives leftGap 12
            // and rightGap 24.
            leftGap = spacing;
            rightGap = spacing / 2;
        }else{
            leftGap = spacing /2;
            rightGap = spacing;
        }
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        if (parent.getChildViewHolder(view) instanceof DividerAdapter.DividerViewHolder) {
            // divider rows get no spacing
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.left = 0;
            outRect.right = 0;
        } else {
            // two columns: the gaps swap between odd and even positions
            if (position % 2 == 1) {
                // LTR with spacing 24 and position 0 in the left column: even items get left 24
                // and right 12, odd items get left 12 and right 24. The outer edges get 24, and
                // the middle gets 12 plus 12.
                outRect.right = rightGap;
                outRect.left = leftGap;
            } else {
                outRect.right = leftGap;
                outRect.left = rightGap;
            }
            if (position == 0 || position == 1) {
                // only the first row gets spacing on top
                outRect.top = spacing;
            } else {
                outRect.top = 0;
            }
            // Every non-divider item gets full spacing below it.
            outRect.bottom = spacing;
        }
    }
}
