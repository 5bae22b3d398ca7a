package app.resources

// The parts of R that the code reads under these names: each is R's nested class, so its ids
// are the ones aapt writes.
typealias AttrRes = R.attr
typealias ColorRes = R.color
typealias ColorResources = R.color
typealias DimenRes = R.dimen
typealias DrawableRes = R.drawable
typealias IdRes = R.id
typealias LayoutRes = R.layout
typealias MyMusicStrings = R.string
