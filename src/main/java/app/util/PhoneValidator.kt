package app.util

/**
 * Whether a mobile number, without its country code, can be one: 5 to 15 digits.
 */
object PhoneValidator {

    private val MOBILE = Regex("[0-9]{5,15}")

    fun isValid(phone: String): Boolean = MOBILE.matches(phone)
}
