// Piece of com/brirolia/mindly/highlights/IdeaListViewFragment.kt: the promo banner and remote config, the picture
// editor's results, the overlay, list animations, the Dropbox suggestion, the resume tasks and global event
// subscriptions, the intro screen (also opened at a limit) and the saved scroll state; they return to the class when
// what they use compiles.

// imports of the banner
import app.banner.BannerListener
import app.banner.PromoBannerView

// import of the editing result event
import app.crashlytics.EventBundleHolder

// import of the animations
import app.ideas.AnimationTarget

// import of the list context
import app.ideas.ListContext

// import of the device flags
import app.platform.DeviceFlags

// import of the saved scroll state
import app.view.RestorationNode

// imports of the remote config
import com.brirolia.mindly.config.ConfigService
import com.brirolia.mindly.config.GlobalConfig
import com.brirolia.mindly.config.RemoteConfig

// import of the intro screen
import com.brirolia.mindly.intro.IntroActivity

// the class header as first written, with the interfaces of the animations, banner, idea editor and remote config
class IdeaListViewFragment : Fragment(), CancelAnimationListener, BannerListener,
	StorageListener, SharedPreferences.OnSharedPreferenceChangeListener,
	IconChangeListener, EmptyMarker, ViewHost,  ConfigService.ConfigCallback

// the banner field
	// Banner
	private var bannerView: PromoBannerView? = null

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

// the promo banner and remote config
	private fun applyPromoBanner(remoteConfig: RemoteConfig) {
		
		val promoConfig = remoteConfig.promoConfigForCurrentUser
		
		// The banner is shown only for a non-empty text, and never on huge tablets; there, the
		// current banner state is left as it is.
		if (promoConfig != null && promoConfig.banner != null && promoConfig.banner!!.isNotEmpty())
		{
			if (!DeviceFlags.isSurelyHugeTablet) {
				var v = bannerView
				if (v != null) {
					v.setBannerText(promoConfig.banner)
					v.setHidden(false)
					contentView?.requestLayout()
				}
			}
		}
		else
		{
			// Hide the old banner
			val v = bannerView
			if (v != null) {
				v.setHidden(true)
				// Without a content view the banner is hidden but no layout pass is requested.
				contentView ?: return
				contentView!!.requestLayout()
			}
		}
	}

	override fun onConfigFetched(remoteConfig: RemoteConfig) {
		GlobalConfig.getInstance().setRemoteConfig(remoteConfig)
		applyPromoBanner(remoteConfig)
	}

	override fun onConfigFailed(exception: Exception) {
		Logger.logInfo(TAG, "Failed to fetch remote config: ${exception.message}")
		// Hide the banner
		val v = bannerView
		// Without a fetched config any banner that is showing is hidden.
		if (v != null) {
			v.setHidden(true)
			contentView ?: return
			contentView!!.requestLayout()
		}
	}

// onPause: the saved scroll state
		// If the rendered view has no snapshot, null is stored, which drops any earlier saved
		// scroll state.
		var restorationNode: RestorationNode? = null
		val rendered = grid?.rendered
		if (rendered != null) {
			val snapshot = rendered.layoutState.snapshot
			if (snapshot != null) {
				restorationNode = RestorationNode(snapshot)
			}
		}
		AppGlobals.savedState = restorationNode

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

// onStatusChanged: the Dropbox suggestion after a successful update
			possiblyShowDropboxSuggestion()

// the Dropbox suggestion
	private fun possiblyShowDropboxSuggestion() {
		val prefs = PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext)
		val storageChanged = prefs.getBoolean("new_dropbox_sync", false)
		val alreadySuggested = PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).getBoolean("dropbox_suggested", false)
		// Skipped once the suggestion has been shown or when new_dropbox_sync is set.
		if (storageChanged || alreadySuggested) {
			return
		}
		val documentsList = PersistenceController.getInstance().proxyList
		if (documentsList != null) {
			var elemCount = 0
			for (proxy in documentsList) {
				elemCount += proxy.itemCount
			}
			val docCount = documentsList.size

			Logger.logInfo(TAG, "--possiblyShowDropboxSuggestion: elemCount " + elemCount + " entries")
			Logger.logInfo(TAG, "--possiblyShowDropboxSuggestion: docCount " + docCount + " proxies")

			// Worked example: 11 documents, or 201 items across all documents, trigger the
			// suggestion. The flag is committed before posting, so it is shown at most once.
			if (docCount > 10 || elemCount > 200) {
				PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).edit().putBoolean("dropbox_suggested", true).commit()
				// Show the suggestion
				BackgroundQueue.postToMainDelayed(ResumeTask(this, 3), 200)
			}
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

// onResume: the Dropbox suggestion
			possiblyShowDropboxSuggestion()

// onResume: the saved scroll state
		// Restore the view state
		val savedState = AppGlobals.savedState
		if (savedState != null) {
			val rendered = grid?.rendered
			if (rendered != null) {
				// The saved value is cast to RestorationNode; this runs after reloadView2 so the
				// restored snapshot applies to the new view state.
				rendered.layoutState.snapshot = (savedState.value() as RestorationNode).snapshot()
				rendered.needsRelayout = true
				rendered.requestLayout()
			}
		}

// onResume: the remote config
		// Check if there is a new remote config
		val remoteConfig = GlobalConfig.getInstance().remoteConfig
		// A config fetched earlier is applied directly; otherwise onConfigFetched or
		// onConfigFailed handles the banner later.
		if (remoteConfig != null) {
			// It is already fetched
			applyPromoBanner(remoteConfig)
		} else {
			ConfigService.getInstance().fetchRemoteConfig(this)
		}

// onResume: global events
		// These registrations are undone in onPause, so each listener is active only while the
		// fragment is resumed.
		AppController.getInstance().register(this, EventBundleHolder::class.java, GlobalEventListener(this, 0))
		AppController.getInstance().register(this, ByteStringFactory::class.java, GlobalEventListener(this, 1))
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

// the intro screen and the limits
	private fun showIntroScreen(rerun: Boolean) {
		Logger.logInfo(TAG, ">>showIntroScreen")
		val activity = activity as MainActivity
		val intent = Intent(AppGlobals.appContext, IntroActivity::class.java)
		// The rerun argument is passed as the "duringStartup" extra.
		intent.putExtra("duringStartup",rerun)
		activity.startActivity(intent)
	}

// handleLimitReached: after the analytics, the intro screen opens
		Logger.logInfo(TAG, ">>pleaseStartPremiumActivity")
		showIntroScreen(false)
	}

