package com.cydetra.module.countrycodepicker

/**
 * A country: its ISO code (nameCode), dialling code (phoneCode, digits only), name and flag.
 */
class Country(val nameCode: String, val phoneCode: String, val name: String, val flagResId: Int)
