/*
 * Builds and shows a platform AlertDialog with a title, a message and two buttons. Each button
 * press goes to an optional OnDialogClickListener and then closes the dialog. A null title or
 * message is passed straight to the builder.
 */
package com.view.true_.idcall.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.view.true_.idcall.callbacks.OnDialogClickListener

object CustomAlertDialog {

    fun showAlertDialog(
        context: Context,
        title: String?,
        message: String?,
        positiveButton: String,
        negativeButton: String,
        callback: OnDialogClickListener?
    ) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(
            positiveButton
        ) { dialog: DialogInterface, _: Int ->
            callback?.onPositiveButtonClick()
            dialog.dismiss()
        }
        builder.setNegativeButton(
            negativeButton
        ) { dialog: DialogInterface, _: Int ->
            callback?.onNegativeButtonClick()
            dialog.dismiss()
        }
        // Each call creates and shows a new dialog, and nothing here keeps or reuses an earlier
        // one.
        builder.create().show()
    }
}
