package app.metadata

import app.core.Types

/**
 * Holds three factory-created Types; derivedType is created from secondaryType.
 */
object SharedTypes {
    val primaryType = Types.Factory.create()
    private val secondaryType = Types.Factory.create()
    private val derivedType = Types.Factory.createAfter(secondaryType)

}
