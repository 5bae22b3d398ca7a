/*
 * Fills a level-result screen from a LevelResult and wires its buttons to navigation. Construction
 * binds the views, hooks the back icon, then logs a view event with the star count from
 * starsCalculator. After that, only clicks and onBackPressed drive it. Accuracy, minAccuracy,
 * bestScore and levelNumber decide whether the main button replays the level or moves on. Each
 * exit path calls an analytics method with pack title, level and accuracy, then asks navigator to
 * change screens.
 */
package app.academy.levelcomplete

import academy.model.LevelResult
import academy.model.PackInfo
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.resources2.R
import app.ui.util.getThemeColor as getThemeColor2
import app.ui.util.styleText
import com.airbnb.lottie.LottieAnimationView
import dev.chrisbanes.insetter.applyInsetter
import di.AppComponent

class LevelCompleteHolder(
    root: View,
    private val argument: LevelResult,
    component: AppComponent
) {

    private val analytics = component.getRouterFactory()
    private val navigator = component.getMidi()
    private val converter = component.getFeatureFlags()
    private val starsCalculator = component.repository()

    init {
        bindViews(root, argument)
        bindBackButton(root)

        // This is logged after the views are bound, and a null best score is sent as 0. The stars
        // come from the same starsForAccuracy call that picks the animation.
        analytics.logCompleteLevelView(
            packTitle = argument.academyArgument.packTitle,
            level = argument.levelNumber,
            accuracy = argument.accuracy,
            bestScore = argument.bestScore ?: 0,
            stars = starsCalculator.starsForAccuracy(argument.accuracy)
        )
    }

    /**
     * The back icon and onBackPressed both use this. It logs the close, then replaces the current
     * screen with the one converter builds from academyArgument.
     */
    private fun exitLevel() {
        analytics.logCompleteLevelClose(argument.academyArgument.packTitle, argument.levelNumber, argument.accuracy)
        navigator.replaceScreen(converter.navigateToPackPreview(argument.academyArgument))
    }

    private fun bindViews(root: View, argument: LevelResult) {
        val container = root.findViewById<ViewGroup>(R.id.container_level_complete)
        val ivComplete = root.findViewById<LottieAnimationView>(R.id.iv_complete_avatar)
        val tvTitle = root.findViewById<TextView>(R.id.tv_title)
        val tvLevelComplete = root.findViewById<TextView>(R.id.tv_level)
        val tvAccuracy = root.findViewById<TextView>(R.id.tv_accuracy_percents)
        container.applyInsetter {
            type(navigationBars = true, statusBars = true) {
                padding()
            }
        }
        val context = root.context

        ivComplete.setAnimation(getStarsAnimationRes(argument.accuracy))
        ivComplete.playAnimation()

        tvTitle.text = argument.academyArgument.packTitle
        tvLevelComplete.text = context.getString(R.string.academy_map_level_name, argument.levelNumber)

        tvAccuracy.text =
            context.getString(R.string.academy_level_complete_accuracy_percents, argument.accuracy)

        bindBestScoreText(root, argument)
        bindActionButtons(root, argument)
    }

    private fun bindBestScoreText(root: View, argument: LevelResult) {
        val hintView = root.findViewById<TextView>(R.id.tv_hint)
        val context = root.context
        val spanColor = ForegroundColorSpan(context.getThemeColor2(R.attr.colorOnBackground))
        val bestScore = argument.bestScore
        val minAccuracy = argument.minAccuracy

        // A non-null best score is shown first; minAccuracy is shown only when there is no best
        // score. Each branch passes styleText the full hint, the value formatted as a percent, and
        // a span in the theme's colorOnBackground.
        if (bestScore != null) {
            hintView.styleText(
                context.getString(R.string.academy_level_complete_best_score, bestScore),
                context.getString(
                    R.string.academy_level_complete_accuracy_percents,
                    bestScore
                ),
                spanColor
            )
        } else {
            hintView.styleText(
                context.getString(R.string.academy_level_complete_min_score, minAccuracy),
                context.getString(
                    R.string.academy_level_complete_accuracy_percents,
                    minAccuracy
                ),
                spanColor
            )
        }
    }

    private fun bindActionButtons(root: View, argument: LevelResult) {
        val tvNext = root.findViewById<TextView>(R.id.tv_next)
        val ivReplay = root.findViewById<ImageView>(R.id.iv_replay)
        val btnNext = root.findViewById<View>(R.id.btn_next)

        // Replay is offered only when accuracy is below minAccuracy and either there is no best
        // score or this is level 10. Example: accuracy 60, minAccuracy 70 and bestScore null gives
        // replay. The same values with bestScore 80 on level 3 give next, and on level 10 they
        // give replay.
        if (argument.accuracy < argument.minAccuracy && (argument.bestScore == null || argument.levelNumber == 10)) {
            tvNext.setText(R.string.academy_level_complete_replay)
            ivReplay.isVisible = true
            btnNext.setOnClickListener { restartLevel() }
        } else {
            tvNext.setText(R.string.academy_level_complete_next)
            ivReplay.isVisible = false
            btnNext.setOnClickListener { goToNextLevel() }
        }
    }

    /**
     * Any star count other than 0, 1 or 2, negatives included, falls to the three-star animation.
     */
    private fun getStarsAnimationRes(accuracy: Int): Int {
        return when (starsCalculator.starsForAccuracy(accuracy)) {
            0 -> R.raw.anim_level_complete_0_stars
            1 -> R.raw.anim_level_complete_1_stars
            2 -> R.raw.anim_level_complete_2_stars
            else -> R.raw.anim_level_complete_3_stars
        }
    }

    private fun bindBackButton(root: View) {
        val backButton = root.findViewById<ImageView>(R.id.iv_back)
        backButton.setOnClickListener { exitLevel() }
    }

    private fun goToNextLevel() {
        analytics.logCompleteLevelNextLevel(argument.academyArgument.packTitle, argument.levelNumber, argument.accuracy)

        // Targets levelNumber + 1 in the same pack, so level 4 produces a PackInfo for level 5.
        val packInfo = PackInfo(
            packTitle = argument.academyArgument.packTitle,
            levelNumber = argument.levelNumber + 1,
            packId = argument.academyArgument.packId,
            categoryName = argument.academyArgument.categoryName,
            packName = argument.academyArgument.packName
        )
        val screen = converter.navigateToPurchase(packInfo)
        navigator.backToAndReplace(screen, screen)
    }

    /**
     * Lets the host send the system back action down the same close path as the back icon.
     */
    fun onBackPressed() {
        exitLevel()
    }

    /**
     * Replay logs, then pops this screen with goBack, which returns to the screen beneath it.
     */
    private fun restartLevel() {
        analytics.logCompleteLevelReplay(argument.academyArgument.packTitle, argument.levelNumber, argument.accuracy)
        navigator.goBack()
    }
}
