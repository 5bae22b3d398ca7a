package app.navigation2

/** The My Music screen's state, named as the presenter, reducer and mappers call it. */
typealias MyMusicViewState = MyMusicState
