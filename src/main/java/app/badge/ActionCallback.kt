/*
 * Declares callbacks for a chosen action, given by its position and label, or for a cancel.
 */
package app.badge

interface ActionCallback {

    fun onAction(position: Int, label: String)

    fun onCancel()
}
