// Stand-in for Glide's Transformation (com.bumptech.glide, not served): turns a decoded resource
// into one for the target's width and height.
package com.bumptech.glide.load

interface Transformation<T> {
    fun transform(resource: T, outWidth: Int, outHeight: Int): T
}
