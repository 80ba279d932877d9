/*
 * Subclasses provide a row layout and a way to build a holder from it; the adapter inflates rows,
 * looks up items by position and passes each item to its holder's bindData. The adapter keeps the
 * caller's list rather than a copy, and the helper methods report changes to the RecyclerView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list of items. A subclass names its row layout and holder, or overrides
 * onCreateViewHolder for several row kinds; each holder shows its item in bindData.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The reference given by the caller is kept, so outside changes to the list need a notify call
     * to be displayed.
     */
    public List<T> items;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public abstract int getItemLayoutId();

    public abstract BaseViewHolder createViewHolder(View view);

    /** Null when there is no item at that position. */
    public T getItem(int position) {
        // A null list or a position out of range gives null instead of throwing, so bindData may
        // receive null.
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        // Redraws every row, since the adapter cannot tell what changed in the new list.
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // The position must be valid, or the list throws before any notify call. Rows below it
        // shift up by one.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent gives the row the right layout params; false leaves
        // attaching to the RecyclerView.
        return createViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * An inner, non-static class, so a holder shares the adapter's item type T.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Called for every bind, including rebinding a recycled holder to another item, so it
         * should reset everything it shows.
         */
        public abstract void bindData(T item);
    }
}
