/*
 * String table built from JVM protobuf types: local names become a set (empty when none), and
 * records are converted by StringTableRecords.
 */
package app.metadata

import kotlin.reflect.jvm.internal.impl.metadata.jvm.JvmProtoBuf

class JvmStringTable(
    private val types: JvmProtoBuf.StringTableTypes,
    strings: Array<String>
) : StringTable(
    strings,
    types.localNameList.let { if (it.isEmpty()) emptySet() else it.toSet() },
    StringTableRecords.from(types.recordList)
)
