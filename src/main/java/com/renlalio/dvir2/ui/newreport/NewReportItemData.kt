/*
 * Sealed root of list rows, so adapter when checks stay exhaustive.
 */
package com.renlalio.dvir2.ui.newreport

sealed class NewReportItemData
