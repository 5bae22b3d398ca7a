/*
 * Builds the module-level objects from AppDependencies. Cell metrics, loop labels, the loop editor
 * factory and the session component provider are created through lazyUnsynchronized on first read
 * and then returned from their fields. Music analytics, the loop field controller and the three
 * dialog launchers are constructed anew on every call.
 */
package component

import app.grid.LoopFieldController
import app.loop.color.LoopLabels
import app.loop.view.CellMetrics
import app.analytics3.MusicAnalytics
import app.util.lazyUnsynchronized
import academy.SessionComponentProvider
import academy.LoopEditorFactory
import composition.dialog.EditVolumeDialogLauncher
import composition.dialog.SaveCompositionDialogLauncher
import composition.dialog.ClearDialogLauncher

interface ModuleComponent {

    companion object Factory {
        fun create(deps: AppDependencies): ModuleComponent = ModuleComponentImpl(deps)
    }

    fun musicAnalytics(): MusicAnalytics
    fun loopEditorFactory(): LoopEditorFactory
    fun cellMetrics(): CellMetrics
    fun clearDialogLauncher(): ClearDialogLauncher
    fun saveDialogLauncher(): SaveCompositionDialogLauncher
    fun loopFieldController(): LoopFieldController
    fun loopLabels(): LoopLabels
    fun editVolumeDialogLauncher(): EditVolumeDialogLauncher
    fun sessionComponentProvider(): SessionComponentProvider
}


class ModuleComponentImpl(
    private val deps: AppDependencies
) : ModuleComponent {

    /**
     * Takes the activity bound at first read; later reads return the instance built from that
     * activity.
     */
    private val cellMetrics: CellMetrics by lazyUnsynchronized {
        CellMetrics(deps.activityHolder().activityToBind)
    }

    private val contentHolder: LoopLabels by lazyUnsynchronized {
        LoopLabels(deps.context())
    }

    /**
     * Calls musicAnalytics() while building, so the factory gets its own MusicAnalytics; the
     * session provider below gets another one.
     */
    private val store: LoopEditorFactory by lazyUnsynchronized {
        LoopEditorFactory(
            deps.loopStateSource(), deps.loopEngine(), deps.packRepository(), deps.appDatabase(),
            deps.soundBankRepository(), deps.premiumSettings(), deps.academyRepository(),
            deps.extendedScreenCommands(), deps.screenCommands(), deps.featureNavigator(),
            deps.loadingListener(), musicAnalytics(), deps.consentListener(), deps.featureCache()
        )
    }


    /**
     * Receives the same dependencies as the editor factory except the app database, in a different
     * order.
     */
    private val viewState: SessionComponentProvider by lazyUnsynchronized {
        SessionComponentProvider(
            deps.loopStateSource(), deps.loopEngine(), deps.academyRepository(), deps.packRepository(),
            deps.soundBankRepository(), deps.premiumSettings(), musicAnalytics(), deps.featureCache(),
            deps.extendedScreenCommands(), deps.screenCommands(), deps.featureNavigator(),
            deps.loadingListener(), deps.consentListener()
        )
    }

    /**
     * Not stored: every call makes a MusicAnalytics over the stored loop labels.
     */
    override fun musicAnalytics(): MusicAnalytics = MusicAnalytics(deps.analytics(), loopLabels())

    override fun loopEditorFactory(): LoopEditorFactory = store

    override fun cellMetrics(): CellMetrics = cellMetrics

    override fun sessionComponentProvider(): SessionComponentProvider = viewState

    override fun clearDialogLauncher(): ClearDialogLauncher = ClearDialogLauncher()

    override fun saveDialogLauncher(): SaveCompositionDialogLauncher = SaveCompositionDialogLauncher()

    /**
     * A new controller per call, each given deps.tickCounter().
     */
    override fun loopFieldController(): LoopFieldController = LoopFieldController(deps.tickCounter())

    override fun loopLabels(): LoopLabels = contentHolder

    override fun editVolumeDialogLauncher(): EditVolumeDialogLauncher = EditVolumeDialogLauncher()
}
