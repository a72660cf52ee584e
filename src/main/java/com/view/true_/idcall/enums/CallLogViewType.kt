/*
 * Names the display styles a call log adapter accepts; the call log screen uses CARD.
 */
package com.view.true_.idcall.enums

enum class CallLogViewType {
    CARD, SIMPLE
}
