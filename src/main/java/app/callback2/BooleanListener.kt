/*
 * Single-method callback that receives one boolean through onToggle.
 */
package app.callback2

interface BooleanListener {
    fun onToggle(on: Boolean)
}
