package com.view.true_.idcall.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.repositories.CallLogsRepository
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.doAsync

class CallLogsViewModel : ViewModel() {

    val callLogs = MutableLiveData<ArrayList<CallLogs>>()

    val callLogList = arrayListOf<CallLogs>()
    private val observer = object : Observer<CallLogs> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {
            // Each load starts from an empty list, since one observer and one list serve every
            // request.
            callLogList.clear()
        }

        override fun onNext(t: CallLogs) {
            callLogList.add(t)
            // This runs inside doAsync, off the main thread, so postValue is needed; a copy is
            // posted after every item, so observers never read the list that is still growing.
            callLogs.postValue(ArrayList(callLogList))
        }

        override fun onError(e: Throwable) {

        }
    }

    init {
        // Gives observers an initial empty list.
        callLogs.postValue(ArrayList(callLogList))
    }

    fun getCallLogs(context: Context) {
        doAsync {
            // One load at a time, since every load clears and fills the same list.
            synchronized(observer) { CallLogsRepository.getCallLogs(context, observer) }
        }

    }

    fun getCallLogsByPhoneNumber(context: Context, phone: String) {
        doAsync {
            synchronized(observer) { CallLogsRepository.getCallLogsByPhoneNumber(context, phone, observer) }
        }

    }

}
