/*
 * Mutable holder for two row texts, both starting empty.
 */
package com.pelrazo.distributionaar.model

class ListViewItem {
    var rowText1 : String = ""
    var rowText2 : String = ""
}
