/*
 * One typed value that callers can both read and write.
 */
package storage.limits

interface ValueHolder<ValueT> {
    var value: ValueT
}
