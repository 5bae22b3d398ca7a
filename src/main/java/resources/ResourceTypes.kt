package resources

// The parts of R that the code reads under these names: each is R's nested class, so its ids
// are the ones aapt writes.
typealias DrawableIds = R.drawable
