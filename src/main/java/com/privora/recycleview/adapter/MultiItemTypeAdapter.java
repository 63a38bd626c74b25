/*
 * Shows a list whose rows can use different layouts, one per registered delegate. getItemViewType
 * asks the delegates in order and uses the index of the first one that accepts the item.
 * RecyclerView passes that index back as the viewType to onCreateViewHolder, which inflates that
 * delegate's layout and sets up the row's click handling. onBindViewHolder reads the holder's own
 * view type, so the delegate that chose the layout is also the one that binds the item. Both
 * listeners are read only when a click happens, so they can be set after rows exist.
 */
package com.privora.recycleview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privora.recycleview.adapter.base.ItemViewDelegate;
import com.privora.recycleview.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are drawn by the registered delegates; the view type of a row is
 * the index of the first delegate that takes its item.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    /**
     * May be null, and getItemCount and getItemAtPosition then treat the list as empty. The
     * caller's list is held itself, so its later changes show only after a notify call.
     */
    protected List<T> mDatas;
    /**
     * The order of this list matters: an index here is a view type, and an earlier delegate wins
     * when several accept the same item.
     */
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;
    protected OnViewClickListener mOnViewClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * Appends the delegate, so the view type numbers already handed out stay valid; it returns
     * this so calls can be chained.
     */
    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with delegates [A, B] where A accepts only headers, a plain item at
        // position 3 gets view type 1 and is drawn by B.
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) return i;
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, mDelegates.get(viewType).getItemViewLayoutId());
        // The listeners are set once per holder, not on every bind, because a recycled holder
        // shows other positions over time.
        setListener(holder);
        return holder;
    }

    private void setListener(final ViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time; it is NO_POSITION while the row is being
                // removed or the data change has not been laid out yet, and such clicks are
                // dropped.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    return mOnItemClickListener.onItemLongClick(v, holder, position);
                }
                // Returning false leaves the long press unconsumed when no listener is set.
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The type the holder was created with selects the delegate, so the layout and the binding
        // code always come from the same delegate.
        mDelegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the rows and redraws the list.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * The item at this position, or null when the position is outside the data.
     */
    public T getItemAtPosition(int position) {
        if (mDatas == null || position < 0 || position >= mDatas.size()) return null;
        return mDatas.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Click on a view inside a row: the row position, its item and a caller-chosen type.
     */
    public interface OnViewClickListener {
        void onClick(View view, int position, Object t, int type);
    }
}
