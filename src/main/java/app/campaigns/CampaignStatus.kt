/*
 * Status values a campaign carries: running, suspended or archived.
 */
package app.campaigns

enum class CampaignStatus {
    RUNNING,
    SUSPENDED,
    ARCHIVED
}
