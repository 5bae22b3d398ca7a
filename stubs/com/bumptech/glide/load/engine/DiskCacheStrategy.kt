// Stand-in for Glide's DiskCacheStrategy (com.bumptech.glide, not served). The stand-in loader
// keeps no disk cache, so the strategy is only recorded.
package com.bumptech.glide.load.engine

enum class DiskCacheStrategy {
    ALL, NONE, DATA, RESOURCE, AUTOMATIC
}
