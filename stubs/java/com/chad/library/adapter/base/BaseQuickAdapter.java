/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.github.CymChad), which no registry serves:
 * only the members this app calls, with the 2.x meanings.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int FOOTER_VIEW = 0x00000333;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private LinearLayout mFooterLayout;
    private OnItemClickListener mOnItemClickListener;

    public BaseQuickAdapter(int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public int setFooterView(View footer) {
        return setFooterView(footer, -1, LinearLayout.VERTICAL);
    }

    /** Adds the footer at index in the footer row; a view that is there already stays where it is. */
    public int setFooterView(View footer, int index, int orientation) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(orientation);
            mFooterLayout.setLayoutParams(orientation == LinearLayout.VERTICAL
                    ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (footer.getParent() == mFooterLayout) return mFooterLayout.indexOfChild(footer);
        if (footer.getParent() != null) ((ViewGroup) footer.getParent()).removeView(footer);
        if (index < 0 || index > mFooterLayout.getChildCount()) index = mFooterLayout.getChildCount();
        mFooterLayout.addView(footer, index);
        notifyDataSetChanged();
        return index;
    }

    public void removeAllFooterView() {
        if (mFooterLayout == null || mFooterLayout.getChildCount() == 0) return;
        mFooterLayout.removeAllViews();
        notifyDataSetChanged();
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only data rows and the footer row exist in this stub; 2.x also has header, empty-view
        // and load-more rows, which shift its positions.
        return position < mData.size() ? super.getItemViewType(position) : FOOTER_VIEW;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == FOOTER_VIEW) {
            if (mFooterLayout.getParent() != null) ((ViewGroup) mFooterLayout.getParent()).removeView(mFooterLayout);
            return (K) new BaseViewHolder(mFooterLayout);
        }
        // This stub always builds a plain BaseViewHolder and casts it to K, where 2.x creates an
        // instance of the holder class given as K.
        K holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (getItemViewType(position) != FOOTER_VIEW) convert(holder, getItem(position));
    }
}
