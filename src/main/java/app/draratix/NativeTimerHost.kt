package app.draratix

/**
 * A native object that JavaScript reaches to start and stop timers.
 */
interface NativeTimerHost
