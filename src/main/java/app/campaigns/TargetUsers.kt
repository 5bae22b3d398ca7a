/*
 * Which users a campaign targets: by subscription status, or all.
 */
package app.campaigns

enum class TargetUsers {
    WITH_SUBSCRIPTION,
    WITHOUT_SUBSCRIPTION,
    ALL,
}
