/*
 * Supplies a survey tracker wired to the provider's Analytics.
 */
package usersurvey

interface UserSurveyDependencies {

    val tracker: UserSurveyTracker

    companion object Factory {

        fun create(dependencies: AnalystProvider): UserSurveyDependencies = TrackerImpl(dependencies)

        private class TrackerImpl(private val analystProvider: AnalystProvider) : UserSurveyDependencies {
            // A getter, so each read builds a new tracker around the current audio value.
            override val tracker: UserSurveyTracker
                get() = UserSurveyTracker(analystProvider.audio)
        }
    }
}
