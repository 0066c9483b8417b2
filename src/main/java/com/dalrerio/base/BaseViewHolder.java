/*
 * A RecyclerView row holder; findView looks up a child of its row by id and returns null when
 * absent.
 */
package com.dalrerio.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int id) {
        return itemView.findViewById(id);
    }
}
