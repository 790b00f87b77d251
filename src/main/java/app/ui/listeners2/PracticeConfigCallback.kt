/*
 * Refreshes the practice configuration views only for a config that is non-null, marked DONE and
 * successful; null or pending values are ignored.
 */
package app.ui.listeners2

import com.sellador.mobile.app.data.RequestStatus
import com.sellador.mobile.app.data.TestConfigData
import com.sellador.mobile.app.ui.fragment.ProdConfigurationPractice

class PracticeConfigCallback(
    private val practiceFragment: ProdConfigurationPractice
) : (TestConfigData?) -> Unit {

    override fun invoke(value: TestConfigData?) {
        if (value != null && value.request_status == RequestStatus.DONE && value.success) {
            practiceFragment.updateConfigViews()
        }
    }
}
