/*
 * Stand-in for hi-dhl Binding's FragmentViewBinding (com.hi-dhl:binding), which no registry serves:
 * binds the fragment's view, or inflates a new one while the fragment has none; a new view of the
 * fragment gets a new binding.
 */
package com.hi.dhl.binding.viewbind

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class FragmentViewBinding<T : ViewBinding>(private val classes: Class<T>, fragment: Fragment) :
    ReadOnlyProperty<Fragment, T> {
    private var binding: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        val view = thisRef.view
        binding?.let { if (view == null || it.root === view) return it }
        return ((if (view == null) classes.getMethod("inflate", LayoutInflater::class.java).invoke(null, thisRef.layoutInflater)
        else classes.getMethod("bind", View::class.java).invoke(null, view)) as T).also { binding = it }
    }
}
