package com.view.true_.idcall.helper

object Api {

    /**
     * What a server call gives back: its data, or the reason it failed.
     */
    sealed class ResultObject {
        class OnSuccess(val data: Any?) : ResultObject()
        class OnError(val message: String) : ResultObject()
    }
}
