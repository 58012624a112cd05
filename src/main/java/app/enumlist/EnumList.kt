/*
 * Declares a list type whose elements must be values of an enum.
 */
package app.enumlist

import kotlin.ExperimentalStdlibApi
import kotlin.SinceKotlin

@SinceKotlin("1.9")
public interface EnumList<E : Enum<E>> : List<E> {
}
