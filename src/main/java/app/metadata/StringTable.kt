/*
 * StringTableRecords expands range-counted records into one entry per string. For example, records
 * with ranges 2 and 1 become three entries, the first repeated twice, so index i matches string i.
 */
package app.metadata

import kotlin.reflect.jvm.internal.impl.metadata.jvm.JvmProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmNameResolverBase
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmNameResolverKt

/** The string table of JVM metadata (strings, local names, records), as kotlin-reflect serves it. */
typealias StringTable = JvmNameResolverBase

object StringTableRecords {
    /** One record per string: each record is repeated as often as its range says. */
    fun from(records: List<JvmProtoBuf.StringTableTypes.Record>): List<JvmProtoBuf.StringTableTypes.Record> =
        JvmNameResolverKt.toExpandedRecordsList(records)
}
