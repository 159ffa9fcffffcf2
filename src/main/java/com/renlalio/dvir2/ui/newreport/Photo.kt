/*
 * A photo string paired with its item's description tag, stored as an upload row.
 */
package com.renlalio.dvir2.ui.newreport

data class Photo(val itemDescriptionTag: String, val photo: String)
