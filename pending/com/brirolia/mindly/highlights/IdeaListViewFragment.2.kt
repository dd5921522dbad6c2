// Piece of com/brirolia/mindly/highlights/IdeaListViewFragment.kt: the picture editor's results, the overlay, list
// animations, the resume tasks and the global events other than the sync status, which need what the tree lacks
// (the list animations and context; GlobalEventListener has only mode 1, the sync status, not modes 0, 2 and 3).

// import of the editing result event
import app.crashlytics.EventBundleHolder

// import of the animations
import app.ideas.AnimationTarget

// import of the list context
import app.ideas.ListContext

// the class header as first written, with the interfaces of the animations, banner, idea editor and remote config
class IdeaListViewFragment : Fragment(), CancelAnimationListener, BannerListener,
	StorageListener, SharedPreferences.OnSharedPreferenceChangeListener,
	IconChangeListener, EmptyMarker, ViewHost,  ConfigService.ConfigCallback

// the overlay field
	// Overlay
	private var overlayView: OverlayView? = null

// the list context field
	private var listContext: ListContext? = null

// the animations
	// Animations
	private val controller = AnimationTarget()

// the animations host (in init)
		controller.host = this

// the idea editing result
	fun onIdeaEditingResult(event: EventBundleHolder) {
		if (editingAction == null) {
			Logger.logWarning(TAG, "IdeaListViewFragment is not waiting for IdeaEditingResultEvent. Ignoring.")
			return
		}

		// Sanity check - the luggage must match
		val equal = MindmapUtils.bundlesEqual(event.extras, editingAction)
		if (!equal) {
			Logger.logError(TAG, "ERROR: We found mismatching mIdeaEditorAction: [" + editingAction!!
					+ "], luggage=[" + event.extras + "]")
			return
		}

		// Cleared before the action and pending checks, so a matched result is consumed even when
		// nothing gets fetched.
		editingAction = null

		// Only a pending "edit" action loads the document; if its file URL is no longer listed,
		// nothing happens.
		if (!event.pending || event.extras.getString("action") != "edit") {
			return
		}

		val proxy = findProxyByFileUrl(event.extras.getString("fileURL"))
		proxy?.let {
			val pc = PersistenceController.getInstance()
			pc.fetchDocument(proxy.fileUrl, IdeaLoadTask(this, event, pc, proxy))
		}
	}

// the overlay
	private fun removeOverlayView() {
		if (overlayView != null) {
			contentView!!.removeView(overlayView)
			overlayView = null
		}
	}

// onResume: the overlay
		removeOverlayView()

// onResume: global events
		// These registrations are undone in onPause, so each listener is active only while the
		// fragment is resumed.
		AppController.getInstance().register(this, EventBundleHolder::class.java, GlobalEventListener(this, 0))
		AppController.getInstance().register(this, TagFilter::class.java, GlobalEventListener(this, 2))
		AppController.getInstance().register(this, NameValuePair::class.java, GlobalEventListener(this, 3))

// onResume: the resume tasks
		BackgroundQueue.postToMain(ResumeTask(this, 0))
		// This task is posted only once
		val oneTimeTask = ResumeTask(this, 1)
		// The flag lives on BackgroundQueue and is only ever set to true here, so the one-time
		// task is posted at most once no matter how many fragments resume.
		synchronized(BackgroundQueue::class.java) {
			if (!BackgroundQueue.oneTimeTaskPosted) {
				BackgroundQueue.oneTimeTaskPosted = true
				BackgroundQueue.postToMain(oneTimeTask)
			}
		}
