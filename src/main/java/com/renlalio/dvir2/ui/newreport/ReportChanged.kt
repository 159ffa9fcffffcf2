/*
 * Sealed parent of several action types that edit answers or request photos.
 */
package com.renlalio.dvir2.ui.newreport

sealed class ReportChanged : NewReportAction()
