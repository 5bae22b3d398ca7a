/*
 * Builds a survey component from an analytics provider by deriving the dependencies from it and
 * delegating each interface to one of those two objects.
 */
package usersurvey

interface UserSurveyComponent : AnalystProvider, UserSurveyDependencies {

    companion object Factory {

        /**
         * One provider feeds both the dependencies and the component's own audio property, so both
         * use one Analytics.
         */
        fun create(dependencies: AnalystProvider): UserSurveyComponent {
            val userSurveyDependencies = UserSurveyDependencies.create(dependencies)
            return UserSurveyComponentImpl(userSurveyDependencies, dependencies)
        }

        private class UserSurveyComponentImpl(
            private val userSurveyDependencies: UserSurveyDependencies,
            private val analyticsProvider: AnalystProvider
        ) : UserSurveyComponent, UserSurveyDependencies by userSurveyDependencies, AnalystProvider by analyticsProvider

    }
}
