/*
 * Abstract FrameLayout base for a bottom-bar tab. Subclasses supply the checked state, a
 * has-message flag, a message number and the title. Construction goes straight to the
 * three-argument FrameLayout constructor.
 */
package com.dalrerio.bottombar.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/*
  * 抽象的TabItem
 */

public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * 设置当前item是否选中
     *
     * @param checked 是否选中
     */
    public abstract void setChecked(boolean checked);

    public abstract void setHasMessage(boolean hasMessage);

    public abstract void setMessageNumber(int number);

    public abstract String getTitle();

}
