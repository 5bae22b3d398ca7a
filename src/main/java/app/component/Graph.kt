/*
 * Builds the Graph members from Dependencies: GraphFactory.create wraps the dependencies in
 * GraphImpl, which assembles each member from them when read. The presenter takes thirteen
 * constructor arguments, mixing dependencies, a RecordSharer, an ErrorMessageMapper over
 * errorHandler and the router listener, so changing its constructor means editing this list in
 * order.
 */
package app.component

import app.errors2.ErrorMessageMapper
import mymusic.MyMusicPresenter
import app.mymusic.NewsConsumer
import app.mymusic.analytics.MyMusicNewsListener
import app.share.RecordSharer
import app.util.lazyUnsynchronized
import my_music.dialog.RecordClearDialogs
import ui.connection.NoConnectionDialogController
import nornefen.NorneFenDialogHelper

interface Graph {

    val navigator: NoConnectionDialogController
    val viewModelFactory: MyMusicPresenter
    val purchases: NorneFenDialogHelper
    val context: NewsConsumer
    val experiments: RecordClearDialogs
    val router: MyMusicNewsListener

    companion object {
        @JvmStatic
        val factory = GraphFactory.instance
    }

    class GraphFactory {

        fun create(deps: Dependencies): Graph =
            GraphImpl(deps)

        /**
         * Also implements Dependencies by deps, so it exposes every dependency member of deps next
         * to the graph members.
         */
        class GraphImpl(private val deps: Dependencies) : Graph, Dependencies by deps {

            // Delegated to lazyUnsynchronized, unlike the other Graph members below, whose getters
            // build a new object on every read; router here is read once, when this initializer
            // runs.
            override val viewModelFactory: MyMusicPresenter by lazyUnsynchronized {

                MyMusicPresenter(
                    deps.scheduler,
                    deps.resources,
                    deps.soundBank,
                    deps.billing,
                    deps.session,
                    deps.config,
                    createHolder(),
                    deps.permissions,
                    deps.soundEngine,
                    deps.imageLoader,
                    deps.files,
                    ErrorMessageMapper(deps.errorHandler),
                    router
                )
            }

            // Each read of this and the following getter properties constructs a fresh instance,
            // so two reads never return the same object.
            override val navigator: NoConnectionDialogController
                get() = NoConnectionDialogController()

            override val purchases: NorneFenDialogHelper
                get() = NorneFenDialogHelper()

            override val context: NewsConsumer
                get() = NewsConsumer(
                    deps.network,
                    deps.midi,
                    deps.storage2
                )

            override val experiments: RecordClearDialogs
                get() = RecordClearDialogs()

            override val router: MyMusicNewsListener
                get() = MyMusicNewsListener(
                    deps.audio,
                    deps.analytics
                )

            // Builds a new RecordSharer on each call; only the presenter initializer calls it.
            private fun createHolder() = RecordSharer(deps.database, deps.userData)
        }

        companion object {

            @JvmStatic
            val instance = GraphFactory()
        }
    }
}
