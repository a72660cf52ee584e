/*
 * Pairs one of six call states with a nullable display name.
 */
package com.view.true_.idcall.call

data class GsmCall(val status: Status, val displayName: String?) {

    enum class Status {
        CONNECTING,
        DIALING,
        RINGING,
        ACTIVE,
        DISCONNECTED,
        UNKNOWN
    }

}
