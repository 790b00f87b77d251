/*
 * Handles a county lookup result. A successful result with a non-empty list is stored in the
 * shared app holder, and its names fill the fragment's dropdown before the fragment selects a
 * country. Any other result falls back to the list cached in the holder.
 */
package app.ui.listeners2

import android.widget.ArrayAdapter
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ResultCounty
import com.sellador.mobile.app.ui.fragment.FragmentMy
import com.easyquizzz.mobile.app.R

class CountyResultCallback(
    private val fragment: FragmentMy
) : (ResultCounty) -> Unit {

    override fun invoke(value: ResultCounty) {
        with(value) {
            // A null success counts as failure, and so does an empty list: both take the cache
            // path.
            if (success == true && !result.isNullOrEmpty()) {
                // guardo os paises no app
                App.AppContextHolder.instance().counties.value = result
                // adapter para o combo
                val adapter = ArrayAdapter(
                    fragment.requireContext(),
                    R.layout.dropdown_list_item,
                    result!!.map { it.name }
                )
                // The binding must be non-null here, so this path needs the fragment's view to
                // still exist.
                fragment.binding!!.countyDropdown.setAdapter(adapter)
                // seleciono o pais
                fragment.selectCountry()
            } else {
                // recupero pais do cache
                val cache = App.AppContextHolder.instance().counties.value
                // If the cache is also null or empty, nothing is posted.
                if (!cache.isNullOrEmpty()) {
                    val cachedResult = ResultCounty()
                    cachedResult.success = true
                    cachedResult.result = App.AppContextHolder.instance().counties.value
                    // The cached list is wrapped in a result marked successful and posted to the
                    // view model's countries value.
                    fragment.mainViewModel.countries.value = cachedResult
                }
            }
        }
    }
}
