// Piece of com/brirolia/mindly/highlights/IdeaListView2.kt: the menu state's event-bus registration and the sync state
// import of an older version (storage.ModelState, which the tree lacks; the sync icon reads PersistenceController).

// import of the sync state
import storage.ModelState


// buttonPressed, the phone menu: registering the menu state (after state.prepare())
                // The menu state is registered with the app controller before the menu view is
                // built.
                AppController.getInstance().register(state, crossplatformLogger::class.java, ComponentAdapter(state, 13))
