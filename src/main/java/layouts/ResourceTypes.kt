package layouts

import beat.maker.studio.make.your.own.music.song.creator.R

// The parts of R that the code reads under these names: each is R's nested class, so its ids
// are the ones aapt writes.
typealias Layouts = R.layout
