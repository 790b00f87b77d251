package livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * The app's result LiveData: a value that is set is handed on once. The observers that are active
 * when it is set receive it; when none is, the first observer that becomes active does. An
 * observer that attaches or comes back later does not receive a value that was already handled.
 */
open class SingleLiveEvent<T> : MutableLiveData<T>() {
    private var setting = false
    private var handled = false

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) {
            if (setting || !handled) {
                handled = true
                observer.onChanged(it)
            }
        }
    }

    override fun setValue(value: T?) {
        val outer = setting
        handled = false
        setting = true
        super.setValue(value)
        setting = outer
    }
}

typealias RequestLiveData<T> = SingleLiveEvent<T>
typealias ResultLiveData<T> = SingleLiveEvent<T>
typealias ResponseLiveData<T> = SingleLiveEvent<T>
