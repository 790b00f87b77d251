/*
 * Function object used as an observer of TestConfigData. It calls syncRandomSwitch on the exam
 * screen only when an update is non-null, has status DONE and reports success; null, unfinished or
 * failed updates are ignored.
 */
package app.ui.listeners2

import com.sellador.mobile.app.data.RequestStatus
import com.sellador.mobile.app.data.TestConfigData
import com.sellador.mobile.app.ui.fragment.ProdConfigurationExam

class ExamConfigObserver(val exam: ProdConfigurationExam) : (TestConfigData?) -> Unit {

    override operator fun invoke(data: TestConfigData?) {
        if (data != null && data.request_status == RequestStatus.DONE && data.success) {
            exam.syncRandomSwitch()
        }
    }
}
