/*
 * A RecyclerView adapter for a horizontal strip of colour cells that animates cells as they are
 * unlocked or completed, and can drop completed ones from the list. When removal is tracked,
 * setItems strips items that are already fully painted, recording their original indexes in
 * removedPositions and the remaining indexes in visiblePositions. Binding plays a fill animation
 * for locked items and a completion animation for completed ones. When a completion animation
 * ends, removeItem either deletes the item and records its id through markRemoved, which notifies
 * ItemRemoveListener, or only posts a refresh. Clicks go to OnItemSelectedListener and nudge the
 * strip when the clicked cell is at a visible edge.
 */
package com.dalrerio.ui.business.color.widget;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalrerio.log.Logger;
import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.color.fill.view.PathFactory;
import com.dalrerio.color.fill.view.ProgressBadgeDrawable;
import com.dalrerio.library.base.HandlerUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ColorSelectionAdapter extends RecyclerView.Adapter {

    /**
     * Indicates a removed item at the specified position.
     */
    public interface ItemRemoveListener {
        void onItemRemoved(int position);
    }

    /**
     * Held by reference, not copied, so setItems with trackRemoval also removes entries from the
     * caller's list.
     */
    private List<ColorItem> items;
    private OnItemSelectedListener clickListener;
    private ItemRemoveListener removeListener;
    private final ProgressBadgeDrawable.Config itemStyle;
    private boolean animateRemoval;
    /**
     * Original indexes of removed items, kept in ascending order; getVisiblePosition relies on
     * that order to stop early.
     */
    private List<Integer> removedPositions;
    /**
     * Original indexes of the items still shown, in ascending order; built by setItems and trimmed
     * as items are removed.
     */
    private List<Integer> visiblePositions;

    private RecyclerView recyclerView;

    public ColorSelectionAdapter(Context context, RecyclerView recyclerView) {
        Resources res = context.getResources();

        // Every holder this adapter creates shares this one style object, so the checkmark path is
        // built only once.
        itemStyle = new ProgressBadgeDrawable.Config();
        itemStyle.pathWidth = res.getDimensionPixelSize(R.dimen.cs_path_stroke_width);
        itemStyle.strokeWidth = res.getDimensionPixelSize(R.dimen.cs_progress_width);
        itemStyle.radius = res.getDimensionPixelSize(R.dimen.cs_circle_radius);
        itemStyle.textSize = res.getDimensionPixelSize(R.dimen.cs_text_size);
        itemStyle.ringColor = res.getColor(R.color.cs_progress_bg_color);
        itemStyle.progressColor = res.getColor(R.color.cs_progress_color);
        itemStyle.path = PathFactory.createCheckmark(itemStyle.radius, itemStyle.pathWidth);
        this.recyclerView = recyclerView;
    }

    private void onItemClicked(int position, ColorItem item, ColorCellHolder holder) {
        // The holder's live adapter position is passed to the listener instead of the position
        // captured at bind time. A value of -1 (NO_POSITION) means the holder is no longer bound,
        // and the listener is skipped.
        int pos = holder.getAdapterPosition();
        Logger.log("pos is: " + pos  + " and position is: " + position);
        if (clickListener != null && pos >= 0) {
            clickListener.onItemSelected(pos, item);
        }

        if(recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Only cells at the visible edges cause a scroll of one s68 dimension. The first
            // visible cell gives a positive dx, which moves toward later items, and the last gives
            // a negative dx. When one cell is both first and last, the first branch wins. Middle
            // cells return without scrolling.
            int delta =  App.instance.getResources().getDimensionPixelSize(R.dimen.s68);
            int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
            int lastPos = linearLayoutManager.findLastVisibleItemPosition();
            RecyclerView rv;

            if (pos == firstPos) {
                rv = recyclerView;
            } else if (pos == lastPos) {
                rv = recyclerView;
                delta = -delta;
            } else {
                return ;
            }

            rv.smoothScrollBy(delta, 0);
        }
    }

    private void removeItem(ColorItem item, int position) {
        //id, not position
        int id = item.id;
        // With removal tracked, the item leaves the list and its id goes into the removal
        // bookkeeping. Otherwise the item stays and only a posted refresh follows, so the list
        // keeps its size.
        if (animateRemoval) {
            items.remove(item);
            // Runs before markRemoved, so the remove listener sees the list already shortened.
            notifyDataSetChanged();
            markRemoved(id);
        } else {
            //never remove from items!
            HandlerUtils.post(this::notifyDataSetChanged);

        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * All view types get the same kind of holder, each styled with the shared itemStyle.
     */
    public ColorCellHolder createItemHolder(ViewGroup parent, int viewType) {
        return ColorCellHolder.create(parent.getContext(), itemStyle);
    }



    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        onItemAttached((ColorCellHolder) viewHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((ColorCellHolder) holder, position);
    }

    //--------------------------------------------------------------
    //<editor-fold desc="Gets & sets">
    public void setRemoveListener(ItemRemoveListener listener) {
        removeListener = listener;
    }

    /**
     * Runs on every attach, including recycled holders coming back on screen, so refresh is
     * applied each time a cell appears.
     */
    public void onItemAttached(final ColorCellHolder itemHolder) {
        super.onViewAttachedToWindow(itemHolder);
        itemHolder.refresh();
    }

    /**
     * The item's flags drive one-shot animations. completed and locked are cleared before the
     * animation plays, so a later rebind of the same item does not replay it. completed takes
     * priority over locked, and clears both flags.
     */
    public void bindItem(final ColorCellHolder itemHolder, final int position) {
        final ColorItem item = items.get(position);
        itemHolder.bind(item, (it, holder) -> {
            onItemClicked(position, it, holder);
        });
        if (item.completed) {                //complete
            item.completed = false;
            item.locked = false;
            // The holder is pinned while animating so RecyclerView cannot reuse its view
            // mid-animation; the end and cancel callbacks both release it.
            itemHolder.playAnimation(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    itemHolder.setIsRecyclable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removal happens only when the animation ends normally; a cancelled
                    // completion animation leaves the item in the list.
                    removeItem(item, position);
                    itemHolder.setIsRecyclable(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    itemHolder.setIsRecyclable(true);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }, animateRemoval);

            return;
        }

        if (item.locked) {                    //locked
            item.locked = false;
            itemHolder.playFillAnimation(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    itemHolder.setIsRecyclable(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    itemHolder.setIsRecyclable(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    itemHolder.setIsRecyclable(true);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    public void setClickListener(OnItemSelectedListener listener) {
        clickListener = listener;
    }

    /**
     * Replaces the data and rebuilds both index lists, without notifying. Example with
     * trackRemoval and painted/total counts 3/3, 1/4, 5/5, 0/2: items 0 and 2 leave the list,
     * removedPositions becomes [0, 2] and visiblePositions becomes [1, 3]. A null list sets both
     * index lists to null.
     */
    public void setItems(List<ColorItem> data, boolean trackRemoval) {
        items = data;
        this.animateRemoval = trackRemoval;
        if (items != null) {
            removedPositions = new ArrayList<>();
            visiblePositions = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {
                visiblePositions.add(i);
            }

            if (trackRemoval) {
                int i = 0;
                Iterator<ColorItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    ColorItem item = iterator.next();
                    if (item.paintedCount == item.totalCount) {
                        iterator.remove();
                        removedPositions.add(i);
                        // The Integer cast selects remove(Object), which removes the value i
                        // rather than the element at index i.
                        visiblePositions.remove((Integer) i);
                    }
                    // Advances for every element, removed or not, so the recorded values are
                    // original indexes.
                    i++;
                }
            }
        } else {
            removedPositions = null;
            visiblePositions = null;
        }

    }

    public int getVisibleCount() {
        if (visiblePositions == null) {
            return 0;
        }
        return visiblePositions.size();
    }

    /**
     * @return the data set currently used by this adapter.
     */
    public List<ColorItem> getItems() {
        return items;
    }


    //</editor-fold>

    //--------------------------------------------------------------
    //<editor-fold desc="Util methods">

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    /**
     * Returns the smallest original index still shown, or -1 when nothing is shown or no data has
     * been set.
     */
    public int getFirstVisiblePosition() {
        if (visiblePositions == null || visiblePositions.size() == 0) {
            return -1;
        }
        return visiblePositions.get(0);
    }

    /**
     * Maps an original index to its index in the shortened list by subtracting the count of
     * removed indexes below it, and returns -2 if the index itself was removed. With
     * removedPositions [0, 2]: 3 gives 1, 1 gives 0, and 2 gives -2. Needs setItems with a
     * non-null list first, because removedPositions is read without a null check.
     */
    public int getVisiblePosition(int position) {
        int delta = 0;
        int removeSize = removedPositions.size();
        for (int i = 0; i < removeSize; i++) {
            int val = removedPositions.get(i);
            if (val < position) {
                delta++;
            } else if (val == position) {
                return -2;//just removed!
            } else {
                break;
            }
        }
        return position - delta;
    }

    /**
     * Returns the index within visiblePositions of the first entry greater than the argument; if
     * no entry is greater it returns the last index, and -1 when the list is empty. With [1, 3,
     * 4]: 2 gives 1, 0 gives 0, and 9 gives 2.
     */
    public int findVisibleIndex(int position) {
        if (visiblePositions == null || visiblePositions.size() == 0) {
            return -1;
        }
        int index = visiblePositions.size() - 1;
        for (int i = 0; i < visiblePositions.size(); i++) {
            int val = visiblePositions.get(i);
            if (val > position) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Inserts the id into removedPositions at its sorted place, removes it from visiblePositions
     * by value, then tells the listener. For example, [0, 5] with id 3 becomes [0, 3, 5]. An entry
     * equal to the id stays before the new one, so duplicates are kept.
     */
    protected void markRemoved(int id) {

        int pos = removedPositions.size();
        int len = removedPositions.size();
        for (int i = 0; i < len; i++) {
            if (removedPositions.get(i) > id) {
                pos = i;
                break;
            }
        }

        removedPositions.add(pos, id);
        visiblePositions.remove((Integer) id);

        if (removeListener != null) {
            removeListener.onItemRemoved(id);
        }
    }
    //</editor-fold>


}
