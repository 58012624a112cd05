/*
 * Factory wraps the booleanFirst and booleanAfter helpers. Chaining them gives consecutive bits:
 * create() takes bit 0, and createAfter on that field takes bit 1.
 */
package app.core

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags

/** One-bit fields of Kotlin metadata flags, as kotlin-reflect serves them. */
object Types {
    object Factory {
        /** The field at the lowest bit. */
        fun create(): Flags.BooleanFlagField = Flags.FlagField.booleanFirst()

        /** The field at the bit after [previous]. */
        fun createAfter(previous: Flags.FlagField<*>): Flags.BooleanFlagField = Flags.FlagField.booleanAfter(previous)
    }
}
