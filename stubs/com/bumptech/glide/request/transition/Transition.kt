// Stand-in for Glide's Transition (com.bumptech.glide, not served): the stand-in's loads pass none.
package com.bumptech.glide.request.transition

interface Transition<R>
