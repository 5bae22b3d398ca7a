/*
 * Extends Cicerone's AppNavigator with the app's own commands: OpenScreenCommand layers a fragment
 * over the current one, CloseScreenCommand pops it, and BackToCommand and ScreenNavigationCommands
 * trim the back stack and show a replacement screen. Each path keeps the inherited localStackCopy
 * in step with the fragment manager's back stack by pushing a key for each addToBackStack and
 * removing one for each pop. Failed commands are reported through the ConsentListener with the
 * commands attached. activityBack shows an exit dialog whose config comes from FeatureCache when
 * one is given.
 */
package app.navigation3

import analytics.Analytics
import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import app.consent.ConsentListener
import app.privatra.LanviTecSender
import app.exitdialog.AppModel
import app.exitdialog.ExitDialogPresenter
import app.exitdialog.ExitDialogUtils
import app.promo2.FeatureCache
import app.util.lazyUnsynchronized
import com.dradario.exitdialog.ExitDialogFeature
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Forward
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import navigation2.AnimRes
import navigation2.StyleRes
import navigation3.BackToCommand
import navigation3.CloseScreenCommand
import navigation3.OpenScreenCommand
import navigation3.ScreenNavigationCommands

/**
 * crashlytics receives every error report from this class; when features is null, the exit dialog
 * is always shown with its defaults.
 */
open class MainNavigator(
    activity: FragmentActivity,
    fragmentManager: FragmentManager,
    containerId: Int,
    private val analyst: Analytics,
    private val crashlytics: ConsentListener,
    private val features: FeatureCache? = null,
) : AppNavigator(
    activity,
    containerId,
    fragmentManager,
) {

    /**
     * Built only on first access, so no ExitDialog or LanviTecSender is created unless activityBack() runs.
     */
    private val exitDialog by lazyUnsynchronized {
        ExitDialog(analyst, LanviTecSender(activity))
    }
    /**
     * Holds the BackToCommand handled by handleBack until showScreen commits;
     * CommandBuffer.setNavigator reapplies it if it is still set.
     */
    var pendingCommand: Command? = null

    constructor(
        activity: FragmentActivity,
        containerId: Int,
        analyst: Analytics,
        crashlytics: ConsentListener,
        features: FeatureCache? = null,
    ) : this(
        activity = activity,
        fragmentManager = activity.supportFragmentManager,
        containerId = containerId,
        analyst = analyst,
        crashlytics = crashlytics,
        features = features,
    )

    /**
     * The wrapper's message lists every command in the batch and is only reported; the original
     * exception is rethrown, so callers still see the same failure type.
     */
    override fun applyCommands(commands: Array<out Command>) {
        try {
            super.applyCommands(commands)
        } catch (throwable: IllegalStateException) {
            val error = IllegalStateException(
                "commands: ${commands.joinToString(transform = CommandFormatter)}",
                throwable
            )
            crashlytics.onError(error)
            throw throwable
        }
    }

    /**
     * onErrorComplete turns a failing feature lookup into an empty completion, so a failure, an
     * empty result and a null features all reach the completion callback and show the default
     * dialog; an emitted feature is shown with its config.
     */
    override fun activityBack() {
        // The config's exit dialog feature when it has one; the defaults otherwise.
        val show = { feature: ExitDialogFeature? -> ExitDialogUtils.show(
            activity = activity,
            defaultModel = AppModel.BEATMAKER_GO,
            configFeature = feature,
            presenter = exitDialog,
            dialogTheme = StyleRes.ThemeOverlay_Layers_Dialog_Exit
        ) }
        (features?.exitDialogFeature()?.toMaybe()?.onErrorComplete() ?: Maybe.empty())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(show, {}, { show(null) })
    }

    /**
     * A back target missing from the stack is opened with a Forward command and pushed as a new
     * screen.
     */
    override fun backToUnexisting(screen: Screen) {
        forward(Forward(screen))
    }

    /**
     * The failing command is logged as a message before the error itself, so the report carries
     * both; nothing is rethrown here.
     */
    override fun errorOnApplyCommand(command: Command, error: RuntimeException) {
        crashlytics.onMessage("applied command = $command")
        crashlytics.onError(error)
    }

    /**
     * The app's four command types are handled here; any other command falls through to the
     * inherited handling.
     */
    override fun applyCommand(command: Command) {
        when (command) {
            is OpenScreenCommand -> replaceFragment(command)
            is CloseScreenCommand -> popFragment()
            is BackToCommand -> handleBack(command)
            is ScreenNavigationCommands -> {
                backToScreen(command)
            }
            else -> super.applyCommand(command)
        }
    }

    override fun setupFragmentTransaction(
        screen: FragmentScreen,
        fragmentTransaction: FragmentTransaction,
        currentFragment: Fragment?,
        nextFragment: Fragment
    ) {
        // The inherited setup is not called, so every transaction built by this navigator only
        // gets reordering allowed; replaceFragment adds its animations afterwards.
        fragmentTransaction.setReorderingAllowed(true)
    }

    /**
     * Adds rather than replaces, so the previous fragment stays in the container, hidden and
     * capped at STARTED; the key goes into both the fragment back stack and localStackCopy, so
     * backToScreen can find it later.
     */
    private fun replaceFragment(command: OpenScreenCommand) {
        val screen = command.screen
        val nextFragment = screen.createFragment(fragmentFactory)

        @SuppressLint("CommitTransaction") val transaction = fragmentManager.beginTransaction()

        val currentFragment = fragmentManager.findFragmentById(containerId)
        setupFragmentTransaction(screen, transaction, currentFragment, nextFragment)

        // setCustomAnimations applies only to operations added after it, so it has to come before
        // add.
        if (command.withAnimation) {
            transaction.setCustomAnimations(
                AnimRes.slide_in_from_bottom_to_top, AnimRes.fade_out_long,
            )
        }
        transaction
            .add(containerId, nextFragment)
            .showAndHide(show = nextFragment, hide = currentFragment)
            .addToBackStack(screen.screenKey)
            .commit()
        // commit() only schedules the transaction, so localStackCopy is updated before the
        // fragment change actually runs.
        localStackCopy.add(screen.screenKey)
    }

    /**
     * If the target key is absent from localStackCopy, nothing is removed and the replacement is still shown.
     */
    fun backToScreen(command: ScreenNavigationCommands) {
        val screen = command.backToScreen
        val idx = localStackCopy.indexOfFirst { it == screen.screenKey }
        if (idx != -1) {
            // Example: with localStackCopy [A, B, C] and target B, idx is 1 and subList is [B, C];
            // popBackStack("B", 0) pops the entries above B, and clearing the view leaves [A]
            // locally.
            val subList = localStackCopy.subList(idx, localStackCopy.size)
            fragmentManager.popBackStack(subList.first(), 0)

            subList.clear()
        }

        // replaceWithScreen must be a FragmentScreen; any other Screen throws ClassCastException
        // here, before the local stack is rebuilt.
        val screenIntent = command.replaceWithScreen as FragmentScreen
        // rebuild the local stack copy from the fragment manager's back stack
        localStackCopy.clear()
        repeat(fragmentManager.backStackEntryCount) { index ->
            val name = fragmentManager.getBackStackEntryAt(index).name
            // Entries without a name are skipped, so localStackCopy can hold fewer items than backStackEntryCount reports.
            name?.let {
                localStackCopy.add(name)
            }
        }
        // With entries present, the top one is dropped locally alongside popBackStack() and the replacement
        // is shown with true; an empty list shows it with false.
        if
                (localStackCopy.isNotEmpty()) {
            fragmentManager.popBackStack()
            localStackCopy.removeAt(localStackCopy.lastIndex)
            commitNewFragmentScreen(screenIntent, true)
        } else {
            commitNewFragmentScreen(screenIntent, false)
        }
    }

    /**
     * Follows the same pattern as the end of backToScreen: drop the top entry, then show the
     * target, adding it to the back stack only when there was an entry to drop. pendingCommand is
     * set first, so the command can still be replayed if showScreen fails before committing.
     */
    private fun handleBack(command: BackToCommand) {
        val screen = command.screen
        pendingCommand = command
        if (localStackCopy.isNotEmpty()) {
            fragmentManager.popBackStack()
            localStackCopy.removeAt(localStackCopy.lastIndex)
            showScreen(
                screen, addToBackStack = true
            )
        } else {
            showScreen(
                screen, addToBackStack = false
            )
        }
    }

    /**
     * Only back-stack transactions record their key in localStackCopy, keeping localStackCopy limited to entries added
     * with addToBackStack.
     */
    open fun showScreen(screen: FragmentScreen, addToBackStack: Boolean) {
        val fragment = screen.createFragment(fragmentFactory)
        val transaction = fragmentManager.beginTransaction()
        val currentFragment = fragmentManager.findFragmentById(containerId)

        setupFragmentTransaction(screen, transaction, currentFragment, fragment)

        // clearContainer removes every fragment in the container; otherwise the new fragment is
        // layered on top, tagged with its screen key.
        if (screen.clearContainer) {
            transaction.replace(containerId, fragment, screen.screenKey)
        } else {
            transaction.add(containerId, fragment, screen.screenKey)
        }

        if (addToBackStack) {
            transaction.addToBackStack(screen.screenKey).also {
                localStackCopy.add(screen.screenKey)
            }
        }
        // Unlike the commit() in replaceFragment, this also runs after the activity has saved its
        // state, at the cost of the change being lost on restore.
        transaction.commitAllowingStateLoss()
        // Reached only after commitAllowingStateLoss() returns.
        pendingCommand = null
    }


    /**
     * With two or more fragments, the one below the top is shown again and the current one hidden
     * before back(); with one or none, only back() runs.
     */
    private fun popFragment() {
        val currentFragment = fragmentManager.findFragmentById(containerId)
        val fragments = fragmentManager.fragments
        // Example: fragments [A, B, C] gives lastIndex - 1 = 1, so B is shown and resumed while
        // the container's current fragment is hidden.
        if (fragments.size > 1) {
            fragments[fragments.lastIndex - 1]
                .run {
                    this@MainNavigator.fragmentManager.beginTransaction()
                        .showAndHide(show = this, hide = currentFragment)
                        .commit()
                }
        }
        // back() runs in every case, after any show/hide transaction has been committed.
        back()
    }

    /**
     * The hidden fragment is capped at STARTED so it pauses, and the shown one may return to
     * RESUMED; a null argument is skipped. Returns the same transaction for chaining.
     */
    private fun FragmentTransaction.showAndHide(show: Fragment?, hide: Fragment?): FragmentTransaction {
        if (hide != null) {
            hide(hide)
            setMaxLifecycle(hide, Lifecycle.State.STARTED)
        }
        if (show != null) {
            show(show)
            setMaxLifecycle(show, Lifecycle.State.RESUMED)
        }
        return this
    }

    /**
     * Used by joinToString in applyCommands, so each command appears in the error message through
     * its own toString.
     */
    private object CommandFormatter : (Command) -> CharSequence {
        override operator fun invoke(command: Command): CharSequence = command.toString()
    }

    /**
     * Passed to ExitDialogUtils.show as the exit dialog's presenter; its dismissDialog does
     * nothing.
     */
    private class ExitDialog(
        analyst: Analytics,
        lanviTec: LanviTecSender,
    ) : ExitDialogPresenter(analyst, lanviTec) {
        override fun dismissDialog() {
            // Not Needed
        }
    }
}
