package com.view.true_.idcall.dialogs

import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.view.true_.idcall.R
import com.view.true_.idcall.base.BaseDialogFragment
import com.view.true_.idcall.callbacks.OnSuggestSubmitClickListener

class SuggestNameDialog(private val listener: OnSuggestSubmitClickListener?) : BaseDialogFragment() {

    override fun getLayout() = R.layout.dialog_suggest_name

    override fun onDialogReady(savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.btn_suggest_submit).setOnClickListener {
            listener?.onSuggestSubmitClick(
                requireView().findViewById<EditText>(R.id.et_suggest_name).text.toString()
            )
            dismiss()
        }
    }

}
