package academy

import academy.model.PackLaunchArgument
import app.academy.FieldLoop
import app.analytics3.MusicAnalytics
import app.category.PackRepository
import app.loop.LoopEngine
import app.loop.model.Composition
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import dr.Relay
import dr.c_2
import loading.LoadingListener
import record.RecordRepository
import sv.Completable
import sv.Observable
import sv.Single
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

    private val loopsRelay: Relay<LoopsState> = c_2.J0<LoopsState>()

    private val titleRelay: Relay<String> = c_2.J0<String>()

    private val compositionRelay: Relay<LoopsState> = c_2.J0<LoopsState>()

    private val hideSaveResultRelay: Relay<Unit> = c_2.J0<Unit>()

    private val surveyPromoRelay: Relay<PromoData> = c_2.J0<PromoData>()

    private var currentName: String? = null

    val nameObservable: Observable<String> = createSaveCompositionName()

    val saveStateObservable: Observable<Boolean> = createCompositionSaveState()

    val hideSaveResultObservable: Observable<Unit> = createHideSaveResult()

    val surveyPromoObservable: Observable<PromoData> = surveyPromoRelay

    private fun createCompositionSaveState(): Observable<Boolean> {
        return compositionRelay
            .b0 { state ->
              val tracks = createTracks(state.loopsKeys, state.loopsStore)
              val (loopsCount, maxColumnLength) = computeColumns(tracks)
              val duration = computeLoopLength(maxColumnLength, state.loopDuration)
              CompositionData(tracks, duration, loopsCount)
            }
            .w { bundle ->
              analytics.logMusicSaveTap(packTitle, bundle.duration, isAcademy)
            }
            .u0 { bundle ->
              titleRelay
                  .b0 { title -> bundle to title }
            }
            .w { pair ->
              analytics.logMusicSaveStarted(packTitle, pair.first.duration, isAcademy)
              loadingConsumer.setLoading(true)
            }
            .u0 { pair ->
              val bundle = pair.first
              val title = pair.second
              packRepository.getPackById(compositionId)
                  .v { model ->
                    Composition(
                        title,
                        model.name,
                        model.imageUrl,
                        bundle.tracks,
                        bundle.loopsCount,
                        bundle.duration,
                    )
                  }
                  .p(::finishSaving)
            }
  }

  private fun createSaveCompositionName(): Observable<String> {
    // compositionRelay is fed only from this lambda, so the save pipeline receives loop states
    // only through this name chain.
    return loopsRelay
        .w { loopState -> compositionRelay.accept(loopState) }
        .x0 { loadNameForSave() }
  }

  private fun finishSaving(composition: Composition): Observable<Boolean> {
    return compositionRepository
        .loadComposition(composition)
        .C(true)
        .h { _, _ ->
          hideSaveResultRelay.accept(Unit)
        }
        .m { result ->
          Single.u(isAcademy)
              .n { isAcademy ->
                if (!isAcademy) appSettingsRepository.incrementShareCounter()
                else Completable.h()
              }
              .e(Completable.q {
                analytics.logMusicSaveCompleted(packTitle, composition.duration, isAcademy)
              })
              .B { result }
              .m {
                // The share counter is read after the non-academy increment above, so the promo
                // matches the save whose count equals saveNumber.
                Single.M(
                        appSettingsRepository.getShareCounter(),
                        appSettingsRepository.isUserSurveyShown(),
                        remoteConfig.userSurveyFeature(),
                        ::Triple,
                    )
                    .m {(shareCounter, isWatched, userSurveyConfig) ->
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
                        appSettingsRepository.setUserSurveyShown(true).B { result }
                      } else {
                        // The survey-completed event is logged only on saves where the promo is
                        // not pushed.
                        analytics.logMusicSaveCompletedSurvey(packTitle, composition.duration, isAcademy)
                        Single.u(result)
                      }
                    }
              }
        }
        .y(false)
        .I()
  }

  private fun createHideSaveResult(): Observable<Unit> {
    return hideSaveResultRelay
        .u0 {
          // The hide signal is emitted three seconds after each save result.
          Observable.B0(3, TimeUnit.SECONDS).b0 { }
        }
  }

  private fun loadNameForSave(): Single<String> {
    return recordRepository
        .generateRecordName2(defaultName, packTitle).v(Single.u(packTitle))
        .i { name -> this.currentName = name }
        .y(packTitle)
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
