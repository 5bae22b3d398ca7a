/*
 * Keeps gate lists per app ID in concurrent maps, so callers can read and replace them from
 * several threads. getGateKeepers returns null for an app that was never stored.
 */
package gatekeeper

import java.util.concurrent.ConcurrentHashMap

internal class GateKeeperStore {

    private val gateKeepersByApp = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()


    fun getGateKeepers(appId: String): List<GateKeeper>? {
        return gateKeepersByApp[appId]?.values?.toList()
    }


    /**
     * Replaces the app's whole set rather than merging into it. If two gates share a name, the
     * later one in the list wins.
     */
    fun putGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val gateKeepersMap = ConcurrentHashMap<String, GateKeeper>()
        gateKeeperList.forEach {
            gateKeepersMap[it.name] = it
        }

        // The map is filled before it is published, so readers never see a half-built set.
        gateKeepersByApp[appId] = gateKeepersMap
    }
}
