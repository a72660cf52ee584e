package com.view.true_.idcall.utils

import android.content.Context
import android.view.View

fun Context.initExpandableView(header: View, bodyView: View) {
	ExpandableView.setObserver(bodyView);
	header.setOnClickListener(object : View.OnClickListener {
		override fun onClick(v: View) {
			// A GONE body counts as collapsed. Any other visibility collapses it.
			if (bodyView.visibility == View.GONE) {
				ExpandableView.expand(bodyView)
			} else {
				ExpandableView.collapse(bodyView)
			}
		}
	})
}
