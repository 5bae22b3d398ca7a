package app.music

/** The My Music screen's model (category title, its packs, the records), as the screen names it. */
internal typealias MusicCategoryUiModel = MyMusicUiModel
