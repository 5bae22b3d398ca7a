/*
 * Contract for objects that expose a CampaignData through the data property.
 */
package app.campaigns

interface DataHolder {

    val data: CampaignData
}
