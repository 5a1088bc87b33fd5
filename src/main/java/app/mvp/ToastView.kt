/*
 * View contract of four methods: two take a message string and two take nothing.
 */
package app.mvp

interface ToastView {
    fun showMessage(msg: String)
    fun showToast(msg: String)

    fun showLoading()

    fun hideLoading()
}
