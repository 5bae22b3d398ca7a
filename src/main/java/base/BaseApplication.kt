/*
 * Abstract Application base with no members of its own, for apps to extend.
 */
package base

import android.app.Application

abstract class BaseApplication : Application()
