package com.brirolia.mindly.highlights

import app.ideas.IdeaListAddNewSection

/**
 * The home screen's main menu while it is shown: it carries out the chosen item (7 adds a section,
 * 6 opens the import picker, 1 the settings), opens the search from the menu's search field and
 * makes the fragment forget the menu's view once it closes.
 */
class MenuState : ChoiceMenu.Listener, ChoiceMenuView.Listener {

    lateinit var fragment: IdeaListViewFragment

    lateinit var menu: ChoiceMenu

    /**
     * Closes a menu the fragment still shows, so only one is open at a time.
     */
    fun prepare() {
        fragment.menuView?.close()
    }

    /**
     * Closes the menu's view if the fragment still shows it.
     */
    fun close() {
        fragment.menuView?.close()
    }

    /**
     * The menu's search field: the menu closes and the search across the documents opens.
     */
    fun openSearch() {
        close()
        (fragment.activity as MainActivity).openSearch(null)
    }

    override fun onChoice(identifier: Int) {
        when (identifier) {
            7 -> {
                // The list adds an untitled section as the tablet add-section button does.
                fragment.ideaListLayout?.perform(IdeaListAddNewSection(1))
                fragment.dismissPopups()
            }
            6 -> fragment.openImportDocument()
            1 -> (fragment.activity as MainActivity).openSettings()
        }
    }

    override fun onMenuClosed(view: ChoiceMenuView) {
        if (fragment.menuView === view) {
            fragment.menuView = null
        }
    }
}
