/*
 * Lists the attribute resource ids of the CountryCodePicker styleable in one array, and each int
 * constant gives the position of one attribute in that array, so values read with this array can
 * be looked up by name.
 */
package com.cydetra.module.countrycodemodult;

public final class R$styleable {
    /**
     * Filled in the static block below; index N must hold the attribute that its constant names.
     */
    public static final int[] CountryCodePicker;
    /**
     * For example, index 0 selects R.attr.ccp_arrowSize, the first element of the array.
     */
    public static final int CountryCodePicker_ccp_arrowSize = 0;
    public static final int CountryCodePicker_ccp_backgroundColor = 1;
    public static final int CountryCodePicker_ccp_clickable = 2;
    public static final int CountryCodePicker_ccp_countryPreference = 3;
    public static final int CountryCodePicker_ccp_customMasterCountries = 4;
    public static final int CountryCodePicker_ccp_defaultCode = 5;
    public static final int CountryCodePicker_ccp_defaultNameCode = 6;
    public static final int CountryCodePicker_ccp_dialogTextColor = 7;
    public static final int CountryCodePicker_ccp_enableHint = 8;
    public static final int CountryCodePicker_ccp_enablePhoneAutoFormatter = 9;
    public static final int CountryCodePicker_ccp_hideNameCode = 10;
    public static final int CountryCodePicker_ccp_hidePhoneCode = 11;
    public static final int CountryCodePicker_ccp_keyboardAutoPopOnSearch = 12;
    public static final int CountryCodePicker_ccp_selectionDialogShowSearch = 13;
    public static final int CountryCodePicker_ccp_setCountryByTimeZone = 14;
    public static final int CountryCodePicker_ccp_showFlag = 15;
    public static final int CountryCodePicker_ccp_showFullName = 16;
    public static final int CountryCodePicker_ccp_textColor = 17;
    public static final int CountryCodePicker_ccp_textFont = 18;
    /**
     * This is the last index, 19, so the array holds twenty attribute ids.
     */
    public static final int CountryCodePicker_ccp_textSize = 19;

    static {
        // Listed in the same order as indices 0 to 19; reordering entries without renumbering the
        // constants breaks every lookup.
        CountryCodePicker = new int[]{R.attr.ccp_arrowSize, R.attr.ccp_backgroundColor, R.attr.ccp_clickable, R.attr.ccp_countryPreference, R.attr.ccp_customMasterCountries, R.attr.ccp_defaultCode, R.attr.ccp_defaultNameCode, R.attr.ccp_dialogTextColor, R.attr.ccp_enableHint, R.attr.ccp_enablePhoneAutoFormatter, R.attr.ccp_hideNameCode, R.attr.ccp_hidePhoneCode, R.attr.ccp_keyboardAutoPopOnSearch, R.attr.ccp_selectionDialogShowSearch, R.attr.ccp_setCountryByTimeZone, R.attr.ccp_showFlag, R.attr.ccp_showFullName, R.attr.ccp_textColor, R.attr.ccp_textFont, R.attr.ccp_textSize};
    }
}
