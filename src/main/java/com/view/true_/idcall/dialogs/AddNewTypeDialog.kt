/*
 * Shows a dialog with a name field and passes the typed text to an optional listener on submit.
 * BaseDialogFragment gets the layout from getLayout and calls onDialogReady once the view exists,
 * and that is where the close and submit buttons are wired.
 */
package com.view.true_.idcall.dialogs

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.view.true_.idcall.R
import com.view.true_.idcall.base.BaseDialogFragment
import com.view.true_.idcall.callbacks.OnAddNewTypeSubmitClickListener

// The default gives the empty constructor that the framework needs to rebuild the dialog.
class AddNewTypeDialog(private val listener: OnAddNewTypeSubmitClickListener? = null) : BaseDialogFragment() {

    override fun getLayout() = R.layout.dialog_add_new_type

    override fun onDialogReady(savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            // The text is passed on as typed, even when it is empty. With no listener, submit only
            // closes the dialog.
            listener?.onAddNewTypeSubmitClick(requireView().findViewById<EditText>(R.id.etName).text.toString())
            dismiss()
        }
    }

}
