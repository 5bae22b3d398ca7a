package academy

import academy.model.PackLaunchArgument
import app.academy.FieldLoop
import app.analytics3.MusicAnalytics
import app.category.PackRepository
import app.loop.LoopEngine
import app.loop.model.Composition
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import com.jakewharton.rxrelay2.Relay
import com.jakewharton.rxrelay2.PublishRelay
import loading.LoadingListener
import repository.PackRepository as RecordRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

class CompositionSaveViewModel(
    argument: PackLaunchArgument,
    private val compositionRepository: LoopEngine,
    private val packRepository: PackRepository,
    private val recordRepository: RecordRepository,
    private val analytics: MusicAnalytics,
    private val loadingConsumer: LoadingListener,
    private val isAcademy: Boolean,
    private val remoteConfig: FeatureCache,
    private val appSettingsRepository: PremiumSettings,
) {

    private val compositionId = argument.packId

    private val defaultName = argument.packName

    private val packTitle = argument.packTitle

    private val loopsRelay: Relay<LoopsState> = PublishRelay.create<LoopsState>()

    private val titleRelay: Relay<String> = PublishRelay.create<String>()

    private val compositionRelay: Relay<LoopsState> = PublishRelay.create<LoopsState>()

    private val hideSaveResultRelay: Relay<Unit> = PublishRelay.create<Unit>()

    private val surveyPromoRelay: Relay<PromoData> = PublishRelay.create<PromoData>()

    private var currentName: String? = null

    val nameObservable: Observable<String> = createSaveCompositionName()

    val saveStateObservable: Observable<Boolean> = createCompositionSaveState()

    val hideSaveResultObservable: Observable<Unit> = createHideSaveResult()

    val surveyPromoObservable: Observable<PromoData> = surveyPromoRelay

    private fun createCompositionSaveState(): Observable<Boolean> {
        return compositionRelay
            .map { state ->
              val tracks = createTracks(state.loopsKeys, state.loopsStore)
              val (loopsCount, maxColumnLength) = computeColumns(tracks)
              val duration = computeLoopLength(maxColumnLength, state.loopDuration)
              CompositionData(tracks, duration, loopsCount)
            }
            .doOnNext { bundle ->
              analytics.logMusicSaveTap(packTitle, bundle.duration, isAcademy)
            }
            .switchMap { bundle ->
              titleRelay
                  .map { title -> bundle to title }
            }
            .doOnNext { pair ->
              analytics.logMusicSaveStarted(packTitle, pair.first.duration, isAcademy)
              loadingConsumer.setLoading(true)
            }
            .switchMap { pair ->
              val bundle = pair.first
              val title = pair.second
              packRepository.getPackById(compositionId)
                  .map { model ->
                    Composition(
                        title,
                        model.name,
                        model.imageUrl,
                        bundle.tracks,
                        bundle.loopsCount,
                        bundle.duration,
                    )
                  }
                  .flatMapObservable(::finishSaving)
            }
  }

  private fun createSaveCompositionName(): Observable<String> {
    // compositionRelay is fed only from this lambda, so the save pipeline receives loop states
    // only through this name chain.
    return loopsRelay
        .doOnNext { loopState -> compositionRelay.accept(loopState) }
        .switchMapSingle { loadNameForSave() }
  }

  private fun finishSaving(composition: Composition): Observable<Boolean> {
    return compositionRepository
        .loadComposition(composition)
        .toSingleDefault(true)
        .doOnEvent { _, _ ->
          hideSaveResultRelay.accept(Unit)
        }
        .flatMap { result ->
          Single.just(isAcademy)
              .flatMapCompletable { isAcademy ->
                if (!isAcademy) appSettingsRepository.incrementShareCounter()
                else Completable.complete()
              }
              .andThen(Completable.fromAction {
                analytics.logMusicSaveCompleted(packTitle, composition.duration, isAcademy)
              })
              .toSingle { result }
              .flatMap {
                // The share counter is read after the non-academy increment above, so the promo
                // matches the save whose count equals saveNumber.
                Single.zip(
                        appSettingsRepository.getShareCounter(),
                        appSettingsRepository.isUserSurveyShown(),
                        remoteConfig.userSurveyFeature(),
                        ::Triple,
                    )
                    .flatMap {(shareCounter, isWatched, userSurveyConfig) ->
                      if (!isAcademy && userSurveyConfig.isEnabled && !isWatched && shareCounter == userSurveyConfig.saveNumber) {
                        surveyPromoRelay.accept(
                            PromoData(
                                userSurveyConfig.headerText,
                                userSurveyConfig.descriptionText,
                                userSurveyConfig.buttonText,
                                userSurveyConfig.url,
                            ),
                        )
                        // Recording the survey as shown keeps isWatched true for later saves.
                        appSettingsRepository.setUserSurveyShown(true).toSingle { result }
                      } else {
                        // The survey-completed event is logged only on saves where the promo is
                        // not pushed.
                        analytics.logMusicSaveCompletedSurvey(packTitle, composition.duration, isAcademy)
                        Single.just(result)
                      }
                    }
              }
        }
        .onErrorReturnItem(false)
        .toObservable()
  }

  private fun createHideSaveResult(): Observable<Unit> {
    return hideSaveResultRelay
        .switchMap {
          // The hide signal is emitted three seconds after each save result.
          Observable.timer(3, TimeUnit.SECONDS).map { }
        }
  }

  private fun loadNameForSave(): Single<String> {
    return recordRepository
        .generateRecordName(defaultName, packTitle).switchIfEmpty(Single.just(packTitle))
        .doOnSuccess { name -> this.currentName = name }
        .onErrorReturnItem(packTitle)
  }

  fun setTitle(title: String) {
    titleRelay.accept(title)
  }

  /**
   * Each call supplies one save request, which is paired with the titles pushed through setTitle.
   */
  fun pushLoops(loopDuration: Long, loopsKeys: Set<Int>, loopsStore: Map<Int, FieldLoop>) {
    loopsRelay.accept(LoopsState(loopDuration, loopsKeys, loopsStore))
  }

  private fun createTracks(
      loopsKeys: Set<Int>,
      loopsStore: Map<Int, FieldLoop>,
  ): List<List<Composition.Track>> {
    // Nine rows. Every rowNumber must be 0..8, otherwise the list index throws.
    val tracks = List(9) { mutableListOf<Composition.Track>() }
    loopsKeys.forEach { key ->
      val coordinate = loopsStore.getValue(key)
      tracks[coordinate.rowNumber]
          .add(Composition.Track(coordinate.model, coordinate.columnNumber))
    }
    return tracks
  }

  fun computeColumns(tracks: List<List<Composition.Track>>): Pair<Int, Int> {
    // Each row's first and last entries are used as its span, so rows are expected in column
    // order. Empty rows fall back to Int.MAX_VALUE and -1 so they never win the min or max.
    val startColumn = tracks.minOf { track -> track.firstOrNull()?.startColumn ?: Int.MAX_VALUE }
    val endColumn = tracks.maxOf { track -> track.lastOrNull()?.startColumn ?: -1 }

    val colCount = endColumn - startColumn
    // Example: tracks spanning columns 0 to 6 give colCount 6, so loopsCount is 6 / 4 + 1 + 1 = 3
    // and the returned column length is 10.
    val loopsCount = colCount / 4 + 1 + if (colCount % 4 != 0) 1 else 0
    return loopsCount to (colCount + 4) // loops_count, max_column_length
  }

  fun computeLoopLength(columnsMaxLength: Int, loopDuration: Long): Long {
    // Four columns make one bar. Example: 10 columns with loopDuration 2000 give 2.5 bars, so
    // 5000.
    val loopDurationInBars = columnsMaxLength / 4.0f
    return (loopDuration * loopDurationInBars).roundToLong()
  }

  private class CompositionData(
      val tracks: List<List<Composition.Track>>,
      val duration: Long,
      val loopsCount: Int,
  )

  private class LoopsState(
      val loopDuration: Long,
      val loopsKeys: Set<Int>,
      val loopsStore: Map<Int, FieldLoop>,
  )

  class PromoData(
      val title: String,
      val description: String,
      val buttonText: String,
      val url: String,
  )
}
