package com.brirolia.mindly.highlights

import app.document.IdeaProxy

/**
 * A document of the home list with its place within its section.
 */
data class ProxySlot(val position: Int, val proxy: IdeaProxy)
