/*
 * Wraps a one-argument function as a LiveData Observer whose equality and hash come from that
 * function, so two wrappers around the same function act as the same observer.
 */
package com.alleno.prototype.module.debug.pages

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (Any?) -> Any?) : Observer<Any>, FunctionAdapter {
    override fun onChanged(value: Any) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Matches any Observer that is also a FunctionAdapter with an equal delegate, not just
        // FunctionObserver instances.
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
