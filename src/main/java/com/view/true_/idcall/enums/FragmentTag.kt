/*
 * Fixed set of two tag values, TABS and SUGGEST_DIALOG, and nothing else.
 */
package com.view.true_.idcall.enums

enum class FragmentTag {
    TABS, SUGGEST_DIALOG
}
