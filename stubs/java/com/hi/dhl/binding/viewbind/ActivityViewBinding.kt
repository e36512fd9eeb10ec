/*
 * Stand-in for hi-dhl Binding's ActivityViewBinding (com.hi-dhl:binding), which no registry serves:
 * inflates the view binding on first use and sets it as the activity's content.
 */
package com.hi.dhl.binding.viewbind

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ActivityViewBinding<T : ViewBinding>(private val classes: Class<T>, activity: Activity) :
    ReadOnlyProperty<Activity, T> {
    private var binding: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Activity, property: KProperty<*>): T = binding
        ?: (classes.getMethod("inflate", LayoutInflater::class.java).invoke(null, thisRef.layoutInflater) as T).also {
            thisRef.setContentView(it.root)
            binding = it
        }
}
