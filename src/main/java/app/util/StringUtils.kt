package app.util

/**
 * Checks on what the user types: names, numbers and codes.
 */
object StringUtils {

    private val CHINESE = Regex("[\\u4e00-\\u9fa5]+")
    private val CHINESE_OR_LETTERS = Regex("[\\u4e00-\\u9fa5a-zA-Z]+")
    private val ALPHANUMERIC = Regex("[a-zA-Z0-9]+")
    private val DIGITS = Regex("[0-9]+")
    private val PHONE = Regex("\\+?[0-9]+")

    fun isChinese(text: String): Boolean = CHINESE.matches(text)

    fun isChineseOrLetters(text: String): Boolean = CHINESE_OR_LETTERS.matches(text)

    fun isAlphanumeric(text: String): Boolean = ALPHANUMERIC.matches(text)

    fun isDigits(text: String): Boolean = DIGITS.matches(text)

    /**
     * Digits, with an international "+" in front at most.
     */
    fun isPhoneNumber(text: String): Boolean = PHONE.matches(text)

    /**
     * The text with every character that a phone number cannot hold removed.
     */
    fun normalizePhone(text: String): String {
        val digits = text.filter { it in '0'..'9' }
        return if (text.startsWith("+")) "+$digits" else digits
    }
}
