/*
 * Copies an edit field's text into the message of its GenericData on each change; the before and
 * after callbacks do nothing.
 */
package app.dialog

import android.text.Editable
import android.text.TextWatcher
import com.sellador.mobile.app.data.GenericData

class MessageWatcher(@JvmField val data : GenericData) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {data.message = s.toString()}
    override fun afterTextChanged(s: Editable?) {}
}
