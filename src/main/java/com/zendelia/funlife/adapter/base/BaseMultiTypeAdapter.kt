/*
 * Keeps an ordered list of entries, each pairing a data object with a view type and a span. Each
 * view type maps to a delegate that supplies the layout and does the binding. Rows are appended
 * with addItem or addItems and removed only by clear.
 */
package com.zendelia.funlife.adapter.base

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 多类型列表：每种 viewType 由一个 BaseDelegateAdapter 绑定，每项可占不同的网格列数
 */
abstract class BaseMultiTypeAdapter(val context: Context) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Entries are immutable once added, so changing a row's type or span means clearing and
     * rebuilding the list.
     */
    private class Entry(val data: Any?, val viewType: Int, val spanSize: Int)

    private val entries = ArrayList<Entry>()
    private val delegates = SparseArray<BaseDelegateAdapter>()

    fun addDelegate(viewType: Int, delegate: BaseDelegateAdapter) {
        delegates.put(viewType, delegate)
    }

    fun addItem(data: Any?, viewType: Int, spanSize: Int = 1) {
        entries.add(Entry(data, viewType, spanSize))
        notifyItemInserted(entries.size - 1)
    }

    fun addItems(list: List<Any?>, viewType: Int, spanSize: Int = 1) {
        val start = entries.size
        list.forEach { entries.add(Entry(it, viewType, spanSize)) }
        // Notifies the range starting at the old size; for example, 3 existing entries plus a list
        // of 2 report inserts at positions 3 and 4.
        notifyItemRangeInserted(start, list.size)
    }

    fun clear() {
        entries.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = entries.size

    override fun getItemViewType(position: Int) = entries[position].viewType

    /**
     * SparseArray returns null for an unregistered type, so every type given to addItem must first
     * be registered with addDelegate.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BaseViewHolder(LayoutInflater.from(context).inflate(delegates[viewType].layoutRes, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val entry = entries[position]
        // The delegate receives the raw entry data and must cast it itself.
        delegates[entry.viewType].onBindViewHolder(holder, position, entry.data)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        (recyclerView.layoutManager as? GridLayoutManager)?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) = entries[position].spanSize
        }
    }

    open class BaseDelegateAdapter(@LayoutRes val layoutRes: Int) {
        open fun onBindViewHolder(holder: BaseViewHolder?, position: Int, data: Any?) {}
    }
}
