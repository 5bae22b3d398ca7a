/*
 * Supplies the user id through IdManager's get-or-create lookup.
 */
package app.user

import device.info.UserIdProvider
import identity.IdManager

class AppUserIdProvider : UserIdProvider {

    override fun getUserId(): String {
        return IdManager.getOrCreateId()
    }
}
