/*
 * Stateless singleton OverviewAction with no fields, so every reference shares one instance.
 */
package com.renlalio.dvir2.ui.overview

object RefreshInspectionFormsCompleted : OverviewAction()
