package gdpr

// The parts of R that the code reads under these names: each is R's nested class, so its ids
// are the ones aapt writes.
typealias AttrIds = R.attr
typealias GdprLayoutIds = R.layout
typealias GdprStringIds = R.string
typealias GdprViewIds = R.id
typealias StyleIds = R.style
