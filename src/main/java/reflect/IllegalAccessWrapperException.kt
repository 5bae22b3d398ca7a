/*
 * Exception subclass that carries an IllegalAccessException as its cause.
 */
package reflect

class IllegalAccessWrapperException(cause: IllegalAccessException) : Exception(cause)
