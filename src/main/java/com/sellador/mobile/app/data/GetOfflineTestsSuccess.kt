/*
 * Posts offline test data, null included, to the LiveData if one was given; otherwise the data is
 * dropped.
 */
package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData

internal class GetOfflineTestsSuccess(
	private val liveData: MutableLiveData<TestsData>?
) : (TestsData?) -> Unit {

	override fun invoke(result: TestsData?) {

		liveData?.apply { postValue(result) }

	}

}
