package livedata

import androidx.lifecycle.MutableLiveData

/**
 * The app's result LiveData: a view model posts a result into it, and the observer that handles
 * the result consumes it by setting the value back to null.
 */
open class SingleLiveEvent<T> : MutableLiveData<T>()

typealias RequestLiveData<T> = SingleLiveEvent<T>
typealias ResultLiveData<T> = SingleLiveEvent<T>
typealias ResponseLiveData<T> = SingleLiveEvent<T>
