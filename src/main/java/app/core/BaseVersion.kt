package app.core

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion

/** A version of binary metadata (major.minor.patch), as kotlin-reflect serves it. */
typealias BaseVersion = BinaryVersion
