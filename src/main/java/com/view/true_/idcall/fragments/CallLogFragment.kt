package com.view.true_.idcall.fragments

import android.database.ContentObserver
import android.os.Bundle
import android.provider.CallLog
import androidx.recyclerview.widget.LinearLayoutManager
import com.view.true_.idcall.R
import com.view.true_.idcall.adapters.CallLogsAdapter
import com.view.true_.idcall.base.BaseFragment
import com.view.true_.idcall.callbacks.OnCallLogItemClickListener
import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.enums.CallLogViewType
import com.view.true_.idcall.repositories.CallLogsRepository
import com.view.true_.idcall.utils.NavigationUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_call_log.view.*
import org.jetbrains.anko.doAsync

class CallLogFragment : BaseFragment(), OnCallLogItemClickListener {
    private lateinit var adapter: CallLogsAdapter

    override fun onCallLogItemClick(callLog: CallLogs) {
        // hien thi man hinh chi tiet
        NavigationUtils.navigateToCallLogDetailActivity(mContext, callLog)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_call_log
    }

    override fun onViewReady(onSavedInstanceState: Bundle?) {
        adapter = CallLogsAdapter(CallLogViewType.CARD)
        requireView().rv_call_logs.layoutManager = LinearLayoutManager(activity)
        requireView().rv_call_logs.adapter = adapter

        // observer: lang nghe ket qua & cap nhat call log (moi call log) khi co
        doAsync { CallLogsRepository.getCallLogs(mContext, observer) }

        adapter.setListener(this)
        // register
        mContext.contentResolver.registerContentObserver(
            CallLog.Calls.CONTENT_URI,
            true,
            contentObserver
        )
        doAsync { refreshCallLogs() }
        requireView().swipeRefreshLayout.setOnRefreshListener {
            doAsync {
                refreshCallLogs()
                activity?.runOnUiThread { view?.swipeRefreshLayout?.isRefreshing = false }
            }
        }
    }

    // onViewReady registers the observer again when the view is rebuilt.
    override fun onDestroyView() {
        mContext.contentResolver.unregisterContentObserver(contentObserver)
        super.onDestroyView()
    }

    /**
     * Each emitted entry is appended on the UI thread; errors and completion are ignored.
     */
    private val observer = object : Observer<CallLogs> {
        override fun onNext(t: CallLogs) {
            // add them vao list va hien thi len UI
            activity?.runOnUiThread {
                adapter.addItem(t)
            }
        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

    }

    // Reloads the list whenever the system call log changes
    private val contentObserver: ContentObserver = object : ContentObserver(null) {
        // A ContentObserver built with a null Handler gets onChange on a non-UI thread, so the
        // refresh runs off the main thread.
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            refreshCallLogs()
        }
    }

    fun refreshCallLogs() {
        // reread
        val latestList: MutableList<CallLogs> = CallLogsRepository.getCallLogs(mContext).toMutableList()

        // The adapter and RecyclerView are only touched on the UI thread, because this method runs
        // from doAsync or the content observer; the streamed load also adds there, so this sees
        // every entry that was already delivered.
        activity?.runOnUiThread {
            val adapterList: MutableList<CallLogs> = adapter.callLogs

            // Items are only added, never removed. A shorter list (entries deleted) or an equal-sized
            // one leaves the adapter as it is.
            if (latestList.size >= adapterList.size) {
                if (latestList.size == adapterList.size) {
                    // cung so luong thi khong can update recyclerview
                } else {
                    // This relies on CallLogs equality. For example, 12 fresh entries against 10 shown
                    // leaves the 2 new ones.
                    latestList.removeAll(adapterList)
                    // call log moi
                    if (!latestList.isNullOrEmpty()) {
                        latestList.forEach {
                            adapter.addItem(it)
                            requireView().rv_call_logs.smoothScrollToPosition(0)
                        }
                    }
                }

            }
        }
    }
}
