package navigation2

/**
 * Removes the navigator from a holder; NavigatorHolderAdapter also sets it.
 */
interface NavigatorSetter {
    fun removeNavigator()
}
