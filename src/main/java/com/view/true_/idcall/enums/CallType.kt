/*
 * Fixed set of three call kinds: incoming, outgoing and missed.
 */
package com.view.true_.idcall.enums

enum class CallType {
    INCOMING, OUTGOING, MISSED
}
