package app.music.resources

import beat.maker.studio.make.your.own.music.song.creator.R

// The parts of R that the code reads under these names: each is R's nested class, so its ids
// are the ones aapt writes.
typealias ColorAttrs = R.attr
typealias DimenRes = R.dimen
typealias IconRes = R.drawable
typealias IdRes = R.id
typealias LayoutRes = R.layout
typealias MyMusicStrings = R.string
