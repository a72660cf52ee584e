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

/**
 * Shows and hides the body of an expandable section; initExpandableView wires it to a header.
 */
object ExpandableView {

    /**
     * Puts the body in its starting state: collapsed.
     */
    fun setObserver(view: View) {
        view.visibility = View.GONE
    }

    fun expand(view: View) {
        view.visibility = View.VISIBLE
    }

    fun collapse(view: View) {
        view.visibility = View.GONE
    }
}
