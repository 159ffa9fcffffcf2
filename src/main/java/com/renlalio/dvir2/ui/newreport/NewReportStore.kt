package com.renlalio.dvir2.ui.newreport

/**
 * Applies replacement to every item with this id in every category and leaves all other items
 * unchanged.
 */
private fun List<NewReportCategoryData>.replaceMatchingItem(
    id: Int,
    replacement: (NewReportInspectionItemData) -> NewReportInspectionItemData
) =
    map { category ->
        category.copy(items = category.items.map { item ->
            if (item.id == id) replacement(item) else item
        })
    }

/**
 * Returns a new list in which only categories with this id are replaced.
 */
private fun List<NewReportCategoryData>.replaceMatchingCategory(
    id: Int,
    replacement: (NewReportCategoryData) -> NewReportCategoryData
) =
    map { category ->
        if (category.id == id) replacement(category) else category
    }
