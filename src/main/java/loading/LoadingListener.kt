/*
 * A single callback that receives a Boolean loading flag.
 */
package loading

interface LoadingListener {
    fun setLoading(isLoading: Boolean)
}
