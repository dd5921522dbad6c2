package com.brirolia.mindly.highlights

import app.util.EventHandler

/**
 * The home screen's handler of an app-wide event, chosen by mode: 1 hears a sync status change
 * (ByteStringFactory) and shows it on the settings button.
 */
class GlobalEventListener(val fragment: IdeaListViewFragment, val mode: Int) : EventHandler {
    override fun handleEvent(event: Any?) {
        when (mode) {
            1 -> fragment.updateSettingsIcon()
        }
    }
}
