
// import of the sync state
import storage.ModelState


// buttonPressed, the phone menu: registering the menu state (after state.prepare())
                // The menu state is registered with the app controller before the menu view is
                // built.
                AppController.getInstance().register(state, crossplatformLogger::class.java, ComponentAdapter(state, 13))
