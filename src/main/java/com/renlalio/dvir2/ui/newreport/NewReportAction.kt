/*
 * Sealed root of the actions, such as LocalizationsUpdated, in this package.
 */
package com.renlalio.dvir2.ui.newreport

sealed class NewReportAction
