package com.view.true_.idcall.dialogs

import android.os.Bundle
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.view.true_.idcall.MyApplication
import com.view.true_.idcall.R
import com.view.true_.idcall.adapters.CountryAdapter
import com.view.true_.idcall.base.BaseDialogFragment
import com.view.true_.idcall.base.onChange
import com.view.true_.idcall.datas.Country

class SelectCountryDialog(private val callback: (Country, BaseDialogFragment) -> Unit) : BaseDialogFragment() {

    override fun getLayout() = R.layout.dialog_select_country

    override fun onDialogReady(savedInstanceState: Bundle?) {
        val adapter = CountryAdapter()
        adapter.setItems(MyApplication.instance.countries)
        // The dialog itself is passed back, so the caller decides whether to dismiss it.
        adapter.setOnClickListener { callback(it, this) }

        val rvCountries = requireView().findViewById<RecyclerView>(R.id.rv_countries)
        rvCountries.layoutManager = LinearLayoutManager(requireContext())
        rvCountries.adapter = adapter

        requireView().findViewById<EditText>(R.id.et_country_search).onChange {
            adapter.filter.filter(it)
        }
    }

}
