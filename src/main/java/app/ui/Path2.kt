/*
 * A linked path of keys from a leaf back to its root. toString walks the parents recursively and
 * joins the keys with dots, so key c under b under a prints "a.b.c".
 */
package app.ui

data class Path2(
    val lastKey: String,
    val parent: Path2? = null
) {
    fun appendTo(builder: StringBuilder) {
        if (parent != null) {
            parent.appendTo(builder)
            builder.append(".")
        }
        builder.append(lastKey)
    }

    companion object {
        fun create(lastKey: String, parent: Path2? = null): Path2 {
            return Path2(lastKey, parent)
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        appendTo(sb)
        return sb.toString()
    }
}
