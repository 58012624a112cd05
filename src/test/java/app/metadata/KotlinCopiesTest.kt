/*
 * Unit tests that check the copied Kotlin metadata classes against kotlin-reflect's own protobuf
 * parser. They cover the version compatibility rules, signature strings, string-table decoding,
 * and contains() on the collection copies. Each test builds its inputs in place, and no state is
 * shared.
 */
package app.metadata

import app.mapentry.EntrySet
import app.objectlist.ObjectCollection
import kotlin.reflect.jvm.internal.impl.metadata.jvm.JvmProtoBuf.StringTableTypes
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The copies of Kotlin's internals, over what kotlin-reflect serves. */
class KotlinCopiesTest {
    @Test
    fun metadataVersionsAreReadByNewerLanguageVersionsOnly() {
        val language = MetadataVersion(1, 7)
        // Against language 1.7, metadata 2.0.3 is accepted but 2.1.0 is not. The strict flag makes
        // even 2.0.0 fail, and 1.0.0 fails against 2.1.
        assertTrue(MetadataVersion(2, 0, 3).isCompatible(language))
        assertFalse(MetadataVersion(2, 1, 0).isCompatible(language))
        assertFalse(MetadataVersion(intArrayOf(2, 0, 0), true).isCompatible(language))
        assertFalse(MetadataVersion(1, 0, 0).isCompatible(MetadataVersion(2, 1)))
        // next() raises the minor version and clears the patch: 1.8.3 becomes 1.9.0, and 1.9.4
        // rolls over to 2.0.0.
        assertEquals(MetadataVersion(2, 0, 0), MetadataVersion(1, 9, 4).next())
        assertEquals(MetadataVersion(1, 9, 0), MetadataVersion(1, 8, 3).next())
    }

    @Test
    fun memberSignaturesReadAsTheJvmWritesThem() {
        // Methods print name plus descriptor with no separator, and fields print name, a colon,
        // then the type.
        assertEquals("foo(I)V", MemberSignature.MethodSignature("foo", "(I)V").toString())
        assertEquals("bar:I", MemberSignature.FieldSignature("bar", "I").toString())
    }

    @Test
    fun stringTableAppliesEachRecordOverItsRange() {
        // one record (range 2, operation INTERNAL_TO_CLASS_ID) and local name 1, as a compiler writes them
        val bytes = byteArrayOf(0x0A, 4, 0x08, 2, 0x18, 1, 0x2A, 1, 1)
        // The real protobuf parser reads the bytes with the empty registry, so the copy is tested
        // on exactly what kotlin-reflect produces.
        val types = StringTableTypes.PARSER.parseFrom(bytes.inputStream(), ExtensionRegistryLite.getEmptyRegistry())
        // The record's range of 2 covers both strings, so each has '$' turned into '.'; only index
        // 1 is a local class name.
        val table = JvmStringTable(types, arrayOf("a/B\$C", "d\$e"))
        assertEquals("a/B.C", table.getString(0))
        assertEquals("d.e", table.getString(1))
        assertTrue(table.isLocalClassName(1))
        assertFalse(table.isLocalClassName(0))
        // The test also expects get(1) to be true and get(2) false on SharedTypes.primaryType.
        assertTrue(SharedTypes.primaryType.get(1))
        assertFalse(SharedTypes.primaryType.get(2))
    }

    @Test
    fun collectionCopiesAnswerContainsByTheirRules() {
        val entries = mutableMapOf("a" to 1).entries
        // contains() on this EntrySet copy forwards Map.Entry elements to containsEntry, which
        // here accepts only a=1.
        val set = object : EntrySet<MutableMap.MutableEntry<String, Int>, String, Int>() {
            override val size get() = entries.size
            override fun iterator() = entries.iterator()
            override fun add(element: MutableMap.MutableEntry<String, Int>) = throw UnsupportedOperationException()
            override fun containsEntry(element: Map.Entry<String, Int>) = element.key == "a" && element.value == 1
        }
        assertTrue(set.contains(entries.first()))
        // A non-entry such as "a" is answered with false without calling containsEntry.
        assertFalse((set as Set<Any?>).contains("a"))
        // An empty ObjectCollection contains nothing and iterates nothing, yet containsAll of an
        // empty list is true.
        val none = ObjectCollection()
        assertFalse(none.contains("a") || none.iterator().hasNext())
        assertTrue(none.containsAll(emptyList()))
        assertFalse(none.containsAll(listOf("a")))
    }
}
