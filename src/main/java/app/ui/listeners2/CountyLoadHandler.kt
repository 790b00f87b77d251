/*
 * Turns a county lookup result into the fragment's dropdown contents and selected county. When the
 * lookup fails or comes back empty, it falls back to the list cached on the app object. On success
 * it stores the list app-wide, fills the dropdown by name, picks a county and refreshes the
 * labels.
 */
package app.ui.listeners2

import android.widget.ArrayAdapter
import app.util.intOrZero
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ResultCounty
import com.sellador.mobile.app.ui.fragment.FragmentStartStart
import com.easyquizzz.mobile.app.R
import java.util.Locale

class CountyLoadHandler(val fragment: FragmentStartStart) : (ResultCounty) -> Unit
{
    override fun invoke(countries: ResultCounty)
    {
        // A failed call and a successful call with a null or empty list are handled alike.
        if(!countries.success || countries.result.isNullOrEmpty())
        {
            if(App.appContext().countyList.value.isNullOrEmpty())
            {
                fragment.baseActivity?.let { it.showError(countries, true) }
            } else
            {
                // Fall back to the cached list
                val cachedResult = ResultCounty()
                cachedResult.success = true
                cachedResult.result = App.appContext().countyList.value
                // The rebuilt result reports success, so it carries the cached list into the view
                // model as if the lookup had worked.
                fragment.viewModel.countries.value = cachedResult
            }
        } else
        {
            App.appContext().countyList.value = countries.result
            val names = countries.result!!.map { it.name }
            val adapter = ArrayAdapter(fragment.requireContext(), R.layout.dropdown_list_item, names)
            fragment.binding!!.dropdown.setAdapter(adapter)
            val existingCountry = App.appContext().selectedCountry.value
            val items = App.appContext().countyList.value

            if(existingCountry != null)
            {
                // Selection order is the previously chosen country, then the device language, then
                // the first of the list.
                fragment.county = items?.firstOrNull { it.country == existingCountry }
            }
            if(fragment.county == null)
            {
                fragment.county = items?.firstOrNull { it.language == Locale.getDefault().language }

                if(fragment.county == null)
                {
                    // The result was checked non-empty above and stored in countyList, so this
                    // last fallback always yields a county.
                    fragment.county = items?.firstOrNull()
                }
            }
            // The dropdown holds the names in the same order as items, so the county's position in
            // items picks its name from the adapter.
            val index = items?.indexOf(fragment.county).intOrZero()
            fragment.binding!!.dropdown.setText(fragment.binding!!.dropdown.adapter.getItem(index).toString(), false)
            fragment.updateLabels()
        }
    }
}
