package app.packs.analytics2

import pack.ui.RensaTroModel

/**
 * Common packs analytics.
 */
interface CommonPacksAnalytics {

  /**
   * Track pack event.
   *
   * @param packModel pack model
   * @param category  category name
   * @param source    analytics source
   */
  fun trackPackEvent(packModel: RensaTroModel, category: String, source: String)
}
