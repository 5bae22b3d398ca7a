package app.resources3

// The parts of R that the code reads under these names: each is R's nested class, so its ids
// are the ones aapt writes.
typealias AttrResources = R.attr
typealias DimenResources = R.dimen
typealias DrawableResources = R.drawable
typealias IdResources = R.id
typealias LayoutResources = R.layout
