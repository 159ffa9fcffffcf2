/*
 * Streams all localized strings and re-emits the full list whenever the table changes.
 */
package com.renlalio.dvir2.data.local.db

import androidx.room.Dao
import androidx.room.Query
import com.renlalio.dvir2.data.models.forms.LocalizedStringData
import io.reactivex.Flowable

@Dao
interface LocalizationDao : BaseDao<LocalizedStringData> {
    @Query("select * from localized_strings")
    fun all(): Flowable<List<LocalizedStringData>>
}
