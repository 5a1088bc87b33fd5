/*
 * Declares callbacks for a permission allowed or denied under a request code, and for a dismissal.
 */
package app.badge

interface PermissionCallbacks {

    fun onAllowed(requestCode: Int, permission: String)

    fun onDenied(requestCode: Int, permission: String)

    fun onDismiss()
}
