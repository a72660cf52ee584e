package com.view.true_.idcall.utils

import android.view.View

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
