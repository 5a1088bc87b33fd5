/*
 * Callback with two hooks: onRangeChanged takes start and end integers, and onReset takes nothing.
 */
package app.callback2

interface PairListener {
    fun onRangeChanged(start: Int, end: Int)
    fun onReset()
}
