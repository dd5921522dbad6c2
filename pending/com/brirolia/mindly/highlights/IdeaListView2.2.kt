// Piece of com/brirolia/mindly/highlights/IdeaListView2.kt: the menu's event-bus registration and the settings
// button's sync state; they return to the class when what they use compiles.

// import of the sync folder
import com.brirolia.mindly.dropbox.DropboxFolderManager

// import of the sync state
import storage.ModelState

// import of the menu's event
import events.crossplatformLogger

// the settings button sync state (in init)
                val uiState = ModelState.getInstance()
                val statusUI = getUIStatusForSettingsButton(uiState)
                // Index 0 is the normal image and index 1 is the pressed image.
                mSettingsButton!!.setImages(statusUI[0].drawable(), statusUI[1].drawable())

// buttonPressed, the phone menu: registering the menu state (after state.prepare())
                // The menu state is registered with the app controller before the menu view is
                // built.
                AppController.getInstance().register(state, crossplatformLogger::class.java, ComponentAdapter(state, 13))

// the settings button sync state
    private fun getUIStatusForSettingsButton(state: ModelState): Array<IconAsset> {
        var lockState = 0
        // The sync state is used only with Dropbox storage. Any other storage keeps state 0, which
        // gives the plain settings icon.
        if (state.storage is DropboxFolderManager) {
            lockState = state.syncState
        }

        val cloudIcon: IconAsset
        val cloudIconPressed: IconAsset

        // Maps sync states to icons: 0 is plain, 2 or 3 is problem, 5 is sync, and any other value
        // is ok.
        if (lockState == 0) {
            cloudIcon = IconAsset.OPEN_SETTINGS_ICON
            cloudIconPressed = IconAsset.OPEN_SETTINGS_ICON_ACTIVE
        } else if (lockState == 3 || lockState == 2) {
            cloudIcon = IconAsset.SETTINGS_CLOUD_PROBLEM_ICON
            cloudIconPressed = IconAsset.SETTINGS_CLOUD_PROBLEM_ICON_ACTIVE
        } else if (lockState == 5) {
            cloudIcon = IconAsset.SETTINGS_CLOUD_SYNC_ICON
            cloudIconPressed = IconAsset.SETTINGS_CLOUD_SYNC_ICON_ACTIVE
        } else {
            cloudIcon = IconAsset.SETTINGS_CLOUD_OK_ICON
            cloudIconPressed = IconAsset.SETTINGS_CLOUD_OK_ICON_ACTIVE
        }

        return arrayOf(cloudIcon, cloudIconPressed)
    }
