/*
 * Inflates the subclass layout, and once the view exists sets mContext from the host activity and
 * builds settings before calling onViewReady. Both fields are lateinit, so subclasses may use them
 * only from onViewReady on.
 */
package com.view.true_.idcall.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.view.true_.idcall.settings.PreferenceUtils

abstract class BaseFragment : Fragment() {

    @LayoutRes
    protected abstract fun getLayout(): Int

    protected abstract fun onViewReady(onSavedInstanceState: Bundle?)


    protected  lateinit var settings: PreferenceUtils
    protected lateinit var mContext: Context
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The view is not attached here because the fragment manager adds it to the container
        // itself.
        return inflater.inflate(getLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.mContext = activity as Context
        this.settings = PreferenceUtils(mContext)
        onViewReady(savedInstanceState)
    }

}
