/*
 * A Room entity keyed by a string id, with nullable name and value columns and an extra column
 * that defaults to the text extra.
 */
package com.alleno.txutils.db.room.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
data class ConfigBean(
    @PrimaryKey var id: String
) {
    var name: String? = null
    var value: String? = null
    var extra: String? = "extra"

    @Ignore
    constructor(
        id: String,
        name: String,
        value: String
    ) : this(id) {
        this.name = name
        this.value = value
    }
}
