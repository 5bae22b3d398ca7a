package covers

import beat.maker.studio.make.your.own.music.song.creator.R

// The styleable part of R, read under this name by the covers view.
typealias Styleables = R.styleable
