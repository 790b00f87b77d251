/*
 * Posts received language strings unchanged to the LiveData; postValue lets this run off the main
 * thread.
 */
package com.sellador.mobile.app.data

import androidx.lifecycle.MutableLiveData

class LoadOnlineStringsHandler(private val liveData: MutableLiveData<ResultLangStrings>)
    : (ResultLangStrings) -> Unit
{
    override fun invoke(strings: ResultLangStrings) {
        liveData.postValue(strings)
    }
}
