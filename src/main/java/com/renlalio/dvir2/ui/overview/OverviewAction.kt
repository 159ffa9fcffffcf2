/*
 * Sealed base for the overview actions, so a when over it can be exhaustive.
 */
package com.renlalio.dvir2.ui.overview

sealed class OverviewAction
