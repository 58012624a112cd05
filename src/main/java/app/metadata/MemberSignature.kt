package app.metadata

sealed class MemberSignature {
    abstract fun simpleName(): String
    abstract fun descriptor(): String
    abstract fun asString(): String

    /**
     * Final, so the data subclasses keep asString as their toString.
     */
    final override fun toString(): String = asString()

    data class MethodSignature(val name: String, val desc: String) : MemberSignature() {
        override fun simpleName(): String = name
        override fun descriptor(): String = desc
        // name "foo", desc "(I)V" gives "foo(I)V".
        override fun asString(): String = "${simpleName()}${descriptor()}"
    }

    data class FieldSignature(val name: String, val desc: String) : MemberSignature() {
        override fun simpleName(): String = name
        override fun descriptor(): String = desc
        /**
         * Name and descriptor with a colon between: name "bar", desc "I" gives "bar:I".
         */
        override fun asString(): String = "${simpleName()}:${descriptor()}"
    }
}
