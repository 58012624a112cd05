package app.metadata

import app.core.BaseVersion

class MetadataVersion(versionArray: IntArray, private val strict: Boolean) :
    BaseVersion(*versionArray) {

    /**
     * Versions built from plain numbers are non-strict.
     */
    constructor(vararg numbers: Int) : this(numbers, strict = false)

    /**
     * Returns true if this version is not newer than [metadataVersionFromLanguageVersion] after it has been
     * passed through [coerce] with this version's strictness.
     */
    fun isCompatible(metadataVersionFromLanguageVersion: MetadataVersion): Boolean {
        if (major == 2 && minor == 0) {
            if (V1_9.major == 1 && V1_9.minor == 8) return true
        }
        // Non-strict, a language version of 1.7 coerces to 2.0, so 2.0.x passes and 2.1 does not.
        return isSupportedBy(metadataVersionFromLanguageVersion.coerce(strict))
    }

    private fun isSupportedBy(version: MetadataVersion): Boolean {
        // 0.x and 1.0 are never supported, whatever the other version.
        if (major == 1 && minor == 0) return false
        if (major == 0) return false
        return !isNewerThan(version)
    }

    private fun isNewerThan(version: MetadataVersion): Boolean =
        major > version.major || major >= version.major && minor > version.minor

    companion object {
        @JvmField
        val V1_9 = MetadataVersion(1, 9, 0)
        @JvmField
        val V2_0 = V1_9.next()
        @JvmField
        val INVALID = MetadataVersion()
    }

    val isStrict get() = strict

    /**
     * Returns [V1_9] (strict) or [V2_0] when that version is newer than this one, otherwise this version.
     */
    fun coerce(isStrict: Boolean): MetadataVersion {
        // Strict raises older versions to 1.9, otherwise to 2.0; 2.1.0 stays 2.1.0.
        val latest = if (isStrict) V1_9 else V2_0
        return if (latest.isNewerThan(this)) latest else this
    }

    /**
     * 1.9 jumps to 2.0.0; otherwise minor rises and patch resets, as 1.8.3 gives 1.9.0.
     */
    fun next(): MetadataVersion = if (major == 1 && minor == 9) MetadataVersion(2, 0, 0) else MetadataVersion(major, minor + 1, 0)
}
