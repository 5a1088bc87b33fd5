package com.cydetra.module.countrycodepicker

/**
 * Gets the country the user picked.
 */
fun interface OnCountryChangeListener {
    fun onCountrySelected(country: Country)
}
