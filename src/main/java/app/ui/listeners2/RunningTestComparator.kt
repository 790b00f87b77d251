/*
 * Orders running tests by their sortKey values via compareValues, which ranks a null key before
 * others.
 */
package app.ui.listeners2

import com.sellador.mobile.app.models.RunningTestClientView
import app.util.sortKey
import java.util.Comparator

class RunningTestComparator : Comparator<RunningTestClientView> {

    override fun compare(o1: RunningTestClientView, o2: RunningTestClientView) =
        compareValues(o1.sortKey(), o2.sortKey())
}
