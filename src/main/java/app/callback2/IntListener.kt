/*
 * Single-method callback that receives one integer position through onSelected.
 */
package app.callback2

interface IntListener {
    fun onSelected(position: Int)
}
