/*
 * ItemTouchHelper callback for swipe gestures on the app's lists. For view holders from the four
 * list adapters, each drawing and selection hook picks out the holder's foreground layout by type
 * and passes only that view to the default ItemTouchUIUtil, so a swipe moves the foreground rather
 * than the whole item view. A finished swipe is forwarded to the listener together with the
 * holder's adapter position. Once a carts adapter has been set and reports itself focused, every
 * movement direction resolves to none.
 */
package com.dornetra.mycart;

import android.graphics.Canvas;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.dornetra.mycart.adapters.CartItemsAdapter;
import com.dornetra.mycart.adapters.ChecklistAdapter;
import com.dornetra.mycart.adapters.MyCartsAdapter;
import com.dornetra.mycart.adapters.SuperChecklistItemAdapter;

public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Receives every completed swipe; it must be non-null because onSwiped calls it without a
     * check.
     */
    private RecyclerItemTouchHelperListener listener;
    /**
     * Stays null until setMyCartsAdapter is called, and while it is null swiping is never blocked.
     */
    private MyCartsAdapter myCartsAdapter;

    /**
     * dragDirs and swipeDirs are ItemTouchHelper direction flags, for example ItemTouchHelper.LEFT
     * | ItemTouchHelper.RIGHT.
     */
    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    /**
     * Can be called after construction; it takes effect the next time ItemTouchHelper asks for
     * movement flags.
     */
    public void setMyCartsAdapter(MyCartsAdapter myCartsAdapter){
        this.myCartsAdapter = myCartsAdapter;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder when a swipe or drag ends, so there is nothing to
        // select in that case.
        if (viewHolder != null) {
            ConstraintLayout foreground = null;
            if (viewHolder instanceof MyCartsAdapter.MyCartsViewHolder)
                foreground = ((MyCartsAdapter.MyCartsViewHolder) viewHolder).foreground;
            else if (viewHolder instanceof CartItemsAdapter.CartItemsViewHolder)
                foreground = ((CartItemsAdapter.CartItemsViewHolder) viewHolder).foreground;
            else if (viewHolder instanceof ChecklistAdapter.ChecklistViewHolder)
                foreground = ((ChecklistAdapter.ChecklistViewHolder) viewHolder).foreground;
            else if (viewHolder instanceof SuperChecklistItemAdapter.SuperChecklistItemViewHolder)
                foreground = ((SuperChecklistItemAdapter.SuperChecklistItemViewHolder) viewHolder).foreground;

            // Marks the start of the gesture on the foreground view only, so the selection effect
            // does not apply to the whole item.
            getDefaultUIUtil().onSelected(foreground);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive){

        // Uses the same type dispatch as onSelectedChanged, because drawing over the other
        // children has to use the very view that onChildDraw moves.
        ConstraintLayout foreground = null;
        if (viewHolder instanceof MyCartsAdapter.MyCartsViewHolder)
            foreground = ((MyCartsAdapter.MyCartsViewHolder) viewHolder).foreground;
        else if (viewHolder instanceof CartItemsAdapter.CartItemsViewHolder)
            foreground = ((CartItemsAdapter.CartItemsViewHolder) viewHolder).foreground;
        else if (viewHolder instanceof ChecklistAdapter.ChecklistViewHolder)
            foreground = ((ChecklistAdapter.ChecklistViewHolder) viewHolder).foreground;
        else if (viewHolder instanceof SuperChecklistItemAdapter.SuperChecklistItemViewHolder)
            foreground = ((SuperChecklistItemAdapter.SuperChecklistItemViewHolder) viewHolder).foreground;

        // dX and dY are the gesture offsets in pixels, and the default util translates the
        // foreground by them.
        getDefaultUIUtil().onDrawOver(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ConstraintLayout foreground = null;
        if (viewHolder instanceof MyCartsAdapter.MyCartsViewHolder)
            foreground = ((MyCartsAdapter.MyCartsViewHolder) viewHolder).foreground;
        else if (viewHolder instanceof CartItemsAdapter.CartItemsViewHolder)
            foreground = ((CartItemsAdapter.CartItemsViewHolder) viewHolder).foreground;
        else if (viewHolder instanceof ChecklistAdapter.ChecklistViewHolder)
            foreground = ((ChecklistAdapter.ChecklistViewHolder) viewHolder).foreground;
        else if (viewHolder instanceof SuperChecklistItemAdapter.SuperChecklistItemViewHolder)
            foreground = ((SuperChecklistItemAdapter.SuperChecklistItemViewHolder) viewHolder).foreground;

        // Resets the foreground's translation when a swipe ends or is cancelled, so a recycled
        // holder shows its foreground back in place.
        getDefaultUIUtil().clearView(foreground);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive){

        ConstraintLayout foreground = null;
        if (viewHolder instanceof MyCartsAdapter.MyCartsViewHolder)
            foreground = ((MyCartsAdapter.MyCartsViewHolder) viewHolder).foreground;
        else if (viewHolder instanceof CartItemsAdapter.CartItemsViewHolder)
            foreground = ((CartItemsAdapter.CartItemsViewHolder) viewHolder).foreground;
        else if (viewHolder instanceof ChecklistAdapter.ChecklistViewHolder)
            foreground = ((ChecklistAdapter.ChecklistViewHolder) viewHolder).foreground;
        else if (viewHolder instanceof SuperChecklistItemAdapter.SuperChecklistItemViewHolder)
            foreground = ((SuperChecklistItemAdapter.SuperChecklistItemViewHolder) viewHolder).foreground;

        // Runs on every frame of a swipe and of its settle animation; a 120-pixel swipe to the
        // right shifts only the foreground by 120 pixels while the rest of the item view stays
        // where it is.
        getDefaultUIUtil().onDraw(c, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder's position is
        // pending an adapter change, and that value is passed on unchanged.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    public interface RecyclerItemTouchHelperListener {
        /**
         * position is the adapter position read at the moment of the swipe.
         */
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    // Disables swiping while the carts adapter is focused
    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // Drag and swipe directions come from the same flags, so returning 0 also blocks dragging;
        // the check runs on every movement-flag query.
        if (myCartsAdapter != null)
            if (myCartsAdapter.isFocused())
                return 0;
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    /**
     * No item is reordered here: returning true reports the move as done without touching any
     * adapter.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //does nothing
        return true;
    }
}
