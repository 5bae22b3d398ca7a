package rensatro

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate as a_2

abstract class AdapterDelegate<T> : a_2<T>() {

    /**
     * Must return a stable id for the item at position within items.
     */
    abstract fun getItemId(items: T, position: Int): Long
}
