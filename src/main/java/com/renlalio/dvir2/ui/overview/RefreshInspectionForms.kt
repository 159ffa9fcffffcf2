/*
 * Singleton action that requests a fresh download of the inspection forms.
 */
package com.renlalio.dvir2.ui.overview

object RefreshInspectionForms : OverviewAction()
