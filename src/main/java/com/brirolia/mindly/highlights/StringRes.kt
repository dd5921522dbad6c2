package com.brirolia.mindly.highlights

/**
 * Texts by key in the user's language.
 */
object StringRes {
    /**
     * The text of key in the loaded strings (AppGlobals.getLocalString), or default when there
     * is none or no strings are loaded yet.
     */
    @JvmStatic
    fun localString(key: String, default: String): String =
        if (AppGlobals.localStrings == null) default else AppGlobals.getLocalString(key, default)
}
