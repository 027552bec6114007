/*
 * Screens implement only showToast; messages and errors fall back to it unless overridden.
 */
package base

/** Common calls of the screen contracts; messages are string resource ids. */
interface BaseView {
    fun showToast(message: Int)
    fun showMessage(message: Int) = showToast(message)
    fun showError(message: Int) = showToast(message)
}
