/*
 * Loads profile images into views with Glide, with a placeholder drawable shown while the image
 * loads, and sets the border color of a CircleImageView.
 */
package com.view.true_.idcall.dataloaders

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.view.true_.idcall.MyApplication
import com.view.true_.idcall.R
import com.view.true_.idcall.datas.CallLogs
import com.view.true_.idcall.enums.CallType
import com.view.true_.idcall.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

object ImageLoader {

    fun loadProfileImage(context: Context, view: ImageView, path: String?) {
        Glide.with(context)
            .load(path)
            .placeholder(R.drawable.user_incoming)
            .into(view)
    }

    fun loadCallLogProfrofileImage(context: Context = MyApplication.instance, view: ImageView, callLog: CallLogs) {

        // The when has no else branch, so it must stay exhaustive: a new CallType value will not
        // compile until it gets a drawable here.
        val drawableId = when (callLog.type) {
            CallType.INCOMING -> R.drawable.user_incoming
            CallType.OUTGOING -> R.drawable.user_outgoing
            CallType.MISSED -> R.drawable.user_missed
        }

        Glide.with(context)
                .load(callLog.contact?.path)
                .placeholder(drawableId)
                .into(view)
    }

    fun setImageBorderColor(view: CircleImageView, colorId: Int) {
        view.apply {
            borderColor = Utils.getColorRes(context, colorId)
        }
    }

}
