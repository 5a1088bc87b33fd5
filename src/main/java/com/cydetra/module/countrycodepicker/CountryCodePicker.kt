/*
 * Inflates a flag image and a "+code" label and picks the starting country from the view's
 * attributes. When ccp_clickable is set, a tap opens a dialog that lists every country. The
 * country list is built once by reflection over the module's resources and cached in the
 * companion; each dialog filters its own copy as the user types. Choosing a row goes through
 * select, which updates selectedCountry, redraws the label and tells the listener.
 */
package com.cydetra.module.countrycodepicker

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cydetra.module.countrycodemodult.R

/**
 * Shows the chosen country's flag and dialling code (ccp_defaultNameCode at first, else China); a
 * tap opens a searchable list of every country to choose another.
 */
class CountryCodePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val flagView: ImageView
    private val selectedView: TextView
    private val flagHolder: View
    private var listener: OnCountryChangeListener? = null

    var selectedCountry: Country
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.country_code_picker_layout_code_picker, this, true)
        flagView = findViewById(R.id.flag_imv)
        selectedView = findViewById(R.id.selected_country_tv)
        flagHolder = findViewById(R.id.flag_holder_lly)
        val a = context.obtainStyledAttributes(attrs, R.styleable.CountryCodePicker)
        // Compared ignoring case with each country's nameCode; when the attribute is absent, CN is
        // used.
        val defaultNameCode = a.getString(R.styleable.CountryCodePicker_ccp_defaultNameCode) ?: "CN"
        flagHolder.visibility = if (a.getBoolean(R.styleable.CountryCodePicker_ccp_showFlag, true)) VISIBLE else GONE
        if (a.hasValue(R.styleable.CountryCodePicker_ccp_textColor)) {
            selectedView.setTextColor(a.getColor(R.styleable.CountryCodePicker_ccp_textColor, 0))
        }
        if (a.hasValue(R.styleable.CountryCodePicker_ccp_textSize)) {
            selectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                a.getDimension(R.styleable.CountryCodePicker_ccp_textSize, selectedView.textSize))
        }
        val clickable = a.getBoolean(R.styleable.CountryCodePicker_ccp_clickable, true)
        a.recycle()
        val all = countries(context)
        // When nothing matches, the fallback looks for a nameCode that is exactly cn.
        selectedCountry = all.firstOrNull { it.nameCode.equals(defaultNameCode, true) } ?: all.first { it.nameCode == "cn" }
        showSelected()
        if (clickable) {
            findViewById<View>(R.id.click_consumer_rly).setOnClickListener { showDialog() }
        }
    }

    fun setOnCountryChangeListener(listener: OnCountryChangeListener) {
        this.listener = listener
    }

    /**
     * Only choices made in the dialog come through here; the initial selection in init notifies no
     * one.
     */
    private fun select(country: Country) {
        selectedCountry = country
        showSelected()
        listener?.onCountrySelected(country)
    }

    private fun showSelected() {
        flagView.setImageResource(selectedCountry.flagResId)
        selectedView.text = "+" + selectedCountry.phoneCode
    }

    private fun showDialog() {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.country_code_picker_layout_picker_dialog)
        val all = countries(context)
        // The adapter gets a copy because show clears and refills its list; handing it the cached
        // list would empty the cache.
        val adapter = CountryAdapter(all.toMutableList())
        val list = dialog.findViewById<ListView>(R.id.country_dialog_lv)
        val noResult = dialog.findViewById<TextView>(R.id.no_result_tv)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            select(adapter.getItem(position))
            dialog.dismiss()
        }
        dialog.findViewById<EditText>(R.id.search_edt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // An empty query matches every country, since every name contains the empty
                // string.
                val query = s.toString().trim()
                adapter.show(all.filter {
                    // A leading + is dropped for the code test, so "+4" and "4" both list every
                    // code that starts with 4.
                    it.name.contains(query, true) || it.phoneCode.startsWith(query.removePrefix("+"))
                        || it.nameCode.equals(query, true)
                })
                // noResult shows only while the filter leaves no rows.
                noResult.visibility = if (adapter.count == 0) VISIBLE else GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        dialog.show()
    }

    private inner class CountryAdapter(private val shown: MutableList<Country>) : BaseAdapter() {

        fun show(countries: List<Country>) {
            shown.clear()
            shown.addAll(countries)
            notifyDataSetChanged()
        }

        override fun getCount(): Int = shown.size

        override fun getItem(position: Int): Country = shown[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * convertView is reused when given. All three fields are set on every call, so a reused
         * row keeps nothing from its previous country.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                ?: LayoutInflater.from(parent.context).inflate(R.layout.country_code_picker_item_country, parent, false)
            val country = shown[position]
            view.findViewById<ImageView>(R.id.flag_imv).setImageResource(country.flagResId)
            view.findViewById<TextView>(R.id.country_name_tv).text =
                context.getString(R.string.country_name_and_code, country.name, country.nameCode.uppercase())
            view.findViewById<TextView>(R.id.code_tv).text = "+" + country.phoneCode
            return view
        }
    }

    companion object {
        /**
         * A process-wide cache of the sorted list, filled by the first call to countries.
         */
        private var all: List<Country>? = null

        /** Every country with a code, name, number and flag among the module's resources. */
        fun countries(context: Context): List<Country> {
            // Later calls return the cached list, so its strings stay as read from the first
            // caller's resources.
            all?.let { return it }
            val res = context.resources
            // Every string resource named country_<key>_number yields a key, and that key ties one
            // country's four resources together.
            val keys = R.string::class.java.fields.mapNotNull {
                Regex("country_(.+)_number").matchEntire(it.name)?.groupValues?.get(1)
            }
            val found = keys.mapNotNull { key ->
                val code = R.string::class.java.fields.firstOrNull { it.name == "country_${key}_code" }
                val name = R.string::class.java.fields.firstOrNull { it.name == "country_${key}_name" }
                val flag = R.drawable::class.java.fields.firstOrNull { it.name == "flag_$key" }
                // A key that lacks its code, name or flag resource is left out instead of failing.
                // nameCode comes from the code string and phoneCode from the number string; the
                // list is sorted by name.
                if (code == null || name == null || flag == null) null
                else Country(res.getString(code.getInt(null)), res.getString(R.string::class.java.getField("country_${key}_number").getInt(null)),
                    res.getString(name.getInt(null)), flag.getInt(null))
            }.sortedBy { it.name }
            all = found
            return found
        }
    }
}
