package com.brirolia.mindly.highlights

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.DelegateHolder
import app.banner.BannerListener
import app.banner.PromoBannerView
import app.crashlytics.ByteStringFactory
import app.crashlytics.NameValuePair
import app.crashlytics.TagFilter
import app.color.ColorTheme
import app.color.Idea
import app.document.CreateDocumentResultHandler
import app.document.IdeaProxy
import app.document.PersistenceController
import app.document.ProxyDocumentHandler
import app.document.StorageListener
import util.MindmapUtils
import app.ideas.ContentType
import app.ideas.FocusObject
import app.ideas.InsertionPoint
import app.ideas.IdeaListItem
import app.ideas.IdeaListSection
import app.ideas.LayoutMode
import app.ideas.ProxyIdea
import app.ideas.SectionAdditionCallback
import app.ideas.IdeaListSectionDragEnding
import app.ideas.ReorderSectionsDispatcher
import app.ideas.SectionDeleteChosen
import app.ideas.SectionTask
import app.ideas.TaskCompletedAction
import app.ideas.SectionEditingEnded
import app.ideas.SectionEditingEnding
import app.ideas.SectionEditingReducers
import app.ideas.WaitingTaskCompletion
import app.ideas.IdeaListViewScroll
import app.ideas.ScrollMetrics
import app.ideas.ScrollPhysics
import app.view.PanEvent
import app.view.RestorationNode
import app.view.ScrollEvent
import com.brirolia.mindly.library.generated.GestureState
import app.ideas.SingleIdea
import app.ideas.SingleSection
import app.ideas.ViewHost
import app.ideas2.IdeaListNodeImpl
import app.ideas2.IdeaListViewBinder
import app.ideas2.DragEndEvent
import app.ideas2.DragStartEvent
import app.ideas2.DragUpdateEvent
import app.util.AppController
import app.util.BackgroundQueue
import app.icons.ColorSelection
import app.icons.IconChangeListener
import app.icons.IdeaEditorView
import app.util.BooleanCallback
import app.util.Logger
import com.brirolia.mindly.R
import com.brirolia.mindly.base.AlertDialogs
import com.brirolia.mindly.base.CompositeView
import com.brirolia.mindly.base.ErrorTypes
import com.brirolia.mindly.base.RoundedButtonView
import com.brirolia.mindly.base.TextButtonView
import com.brirolia.mindly.config.ConfigService
import com.brirolia.mindly.config.GlobalConfig
import com.brirolia.mindly.config.RemoteConfig
import com.brirolia.mindly.base.IdeaView
import com.brirolia.mindly.crossplatform.components.IdeaViewNative
import com.brirolia.mindly.crossplatform.generated.IdeaListViewInput
import com.brirolia.mindly.crossplatform.generated.viewport
import com.brirolia.mindly.intro.IntroActivity
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.util.CustomFont
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.Ref

@Suppress("LocalVariableName", "LeakingThis", "UNUSED_VARIABLE", "UNUSED_ANONYMOUS_PARAMETER", "PropertyName",
	"PrivatePropertyName")
class IdeaListViewFragment : Fragment(),
	StorageListener, SharedPreferences.OnSharedPreferenceChangeListener,
	IconChangeListener, EmptyMarker, ViewHost, FragmentManagerProvider, ListCallbackTarget, BannerListener,
	ConfigService.ConfigCallback
{
	private var editingAction: Bundle? = null

	private var ideaEditorView: IdeaEditorView? = null

	private var waitingSpinner: ProgressBar? = null

	// The root view of the fragment
	private var contentView: SolarSystemContainer? = null

	// The idea list
	private var grid: IdeaListView2? = null

	// The main menu shown over the list, until it closes
	var menuView: ChoiceMenuView? = null

	// The root view, which holds the views shown over the list
	val containerView: ViewGroup?
		get() = contentView

	// No documents view
	private var mExampleView: CompositeView? = null

	// Banner
	private var bannerView: PromoBannerView? = null

	
	init {
		Logger.logInfo(TAG, ">>NewIdeaListViewFragment(onConstructor)")
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		Logger.logInfo(TAG, ">>onActivityCreated for " + TAG +
				": savedInstanceState == null ? " + (savedInstanceState == null))
	}

	override fun onAttach(activity: Activity) {
		super.onAttach(activity)
		Logger.logInfo(TAG, ">>onAttach")
	}

	override fun onDetach() {
		super.onDetach()
		Logger.logInfo(TAG, ">>onDetach")
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		Logger.logInfo(TAG, ">>onSaveInstanceState for " + TAG + " (doing nothing)")
	}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
	    Logger.logInfo(TAG, ">>onCreateView for " + TAG)

        // Only the root is built here; the grid, spinner and editor are added in onResume, and
        // every later lifecycle method relies on contentView.
        val contentView = SolarSystemContainer(this)
	    contentView.background = AppGlobals.createPatternBackground()
	    this.contentView = contentView
	    val banner = createBannerView()
	    bannerView = banner
	    contentView.addView(banner)

        return contentView
    }

	// Linear search returning the first match; a null fileUrl matches a proxy whose fileUrl is
	// also null.
	internal fun findProxyByFileUrl(fileUrl: String?): IdeaProxy? {
		for (i in proxyData) {
			if (i.fileUrl == fileUrl) {
				return i
			}
		}
		return null
	}

	fun drillDownTo(fileURL: String, animateIt: Boolean) {
		Logger.logInfo(TAG, ">>onDrillDownTo: $fileURL,$animateIt)")

		val proxy = findProxyByFileUrl(fileURL)
		val pc = PersistenceController.getInstance()
		// Throws if fileURL is not in proxyData, which is always the case while the full list is
		// not ready.
		pc.fetchDocument(proxy!!.fileUrl, AcceptDeleteDialog(animateIt, this))
	}

	@JvmField
	internal var proxyData = ArrayList<IdeaProxy>()

	// Where the dragged document would land, as the list last found it: an idea (IdeaAddress) or
	// a dock (InsertionPoint) with its frame; null when none is near
	var currentDropTarget: FocusObject? = null

	/**
	 * The list's callbacks: a tap on an idea (kind 0, its document id, which is the document's
	 * file URL) drills down to its document; a scroll step (kind 6) moves the list by the finger's
	 * move, pulling it past either end of the content only as a damped rubber band; the end of a
	 * pan (kind 5) flings the list on by its speed and settles it within the content. A section
	 * event (kind 7) adds the section the list waits for, stores the title that ended its edit, or
	 * stores the order a section drag left the sections in, or deletes the section whose delete
	 * choice was picked. A long press on a planet (kind 2) starts dragging its document, which then
	 * follows the finger (kind 3) until it is dropped or the drag is cancelled (kind 4).
	 * The other callbacks wait for their screens.
	 */
	override fun onListCallback(kind: Int, argument: Any?) {
		if (kind == 0 && argument is String) {
			drillDownTo(argument, true)
		} else if (kind == 6 && argument is ScrollEvent) {
			val metrics = visibleRect
			scrollListTo(ScrollPhysics.enforcedCurrentOffset(metrics.offset + argument.translation.y, metrics))
		} else if (kind == 5 && argument is PanEvent && argument.state == GestureState.ended) {
			val metrics = visibleRect
			// A fling goes on for a quarter of a second at its speed; the list ends within the content.
			val flung = metrics.offset - 0.25 * argument.velocity.y
			scrollListTo(ScrollPhysics.enforcedCurrentOffset(flung, metrics.copy(maxBounce = 0.0)))
		} else if (kind == 7 && argument is WaitingTaskCompletion) {
			addSection(argument)
		} else if (kind == 7 && argument is SectionEditingEnding) {
			renameSection(argument)
		} else if (kind == 7 && argument is IdeaListSectionDragEnding) {
			reorderSections(argument)
		} else if (kind == 7 && argument is SectionDeleteChosen) {
			deleteSection(argument)
		} else if (kind == 2 && argument is DragStartEvent) {
			startIdeaDrag(argument)
		} else if (kind == 3 && argument is DragUpdateEvent) {
			val g = grid ?: return
			g.mDragOperationController.handleDragUpdateAt(g.viewToScreenCoordinates(argument.atPoint))
		} else if (kind == 4 && argument is DragEndEvent) {
			val g = grid ?: return
			val point = g.viewToScreenCoordinates(argument.atPoint)
			if (argument.canceled) {
				g.mDragOperationController.handleDragCancelAt(point)
			} else {
				g.mDragOperationController.handleDragDoneAt(point)
			}
		}
	}

	/**
	 * Starts dragging the pressed planet's document: a planet showing it is put under the finger
	 * and handed to the list's drag controller, which finds where it is dropped. Nothing starts
	 * while another drag runs.
	 */
	private fun startIdeaDrag(event: DragStartEvent) {
		val g = grid ?: return
		val controller = g.mDragOperationController
		if (!controller.isDragActive || controller.draggedIdeaView != null) {
			return
		}
		val view = IdeaView(IdeaViewNative.itemSize())
		view.setIdea(IdeaViewNative.proxyOf(event.idea))
		val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		view.measure(unspecified, unspecified)
		g.addView(view)
		val point = g.viewToScreenCoordinates(event.fromRect.center())
		view.setCenterLocation(point)
		controller.handleDragStart(view, point)
	}

	/**
	 * Adds an untitled section after the others and saves the index; the list then shows it with
	 * its title being edited. Without the right to add sections (or before the library is read) the
	 * list stops waiting and nothing is added.
	 */
	private fun addSection(pending: WaitingTaskCompletion) {
		val list = ideaListLayout?.ideaListGV ?: return
		val pc = PersistenceController.getInstance()
		if (!AppGlobals.isSectionAdditionAllowed() || pc.proxyList == null) {
			list.dispatch(SectionEditingReducers.sectionAdditionFailed(""))
			return
		}
		val section = pc.addSection("")
		reloadView2()
		val sections = (grid!!.rendered.layoutFunction as IdeaListViewBinder).layoutDef.sections
		SectionAdditionCallback(list, section.identifier, sections, pending).invoke(true)
	}

	/**
	 * Stores the title that ended the section's edit, saves the index and ends the edit.
	 */
	private fun renameSection(ending: SectionEditingEnding) {
		PersistenceController.getInstance().renameSection(ending.identifier, ending.newTitle)
		reloadView2()
		ideaListLayout?.dispatchAction(SectionEditingEnded(ending.identifier))
	}

	/**
	 * Stores the sections in the order the drag left them, saves the index and shows the list in
	 * that order; before the library is read nothing is stored and the list shows the old order.
	 */
	private fun reorderSections(ending: IdeaListSectionDragEnding) {
		val list = ideaListLayout?.ideaListGV ?: return
		val pc = PersistenceController.getInstance()
		val stored = pc.proxyList != null
		if (stored) {
			pc.reorderSections(ending.finalOrder.items)
		}
		reloadView2()
		ReorderSectionsDispatcher(list, if (stored) 0 else 1).invoke(stored)
	}

	/**
	 * Deletes the section, its documents moving to the default section, saves the index, shows the
	 * list without it and ends the list's wait; before the library is read nothing is deleted.
	 */
	private fun deleteSection(chosen: SectionDeleteChosen) {
		val list = ideaListLayout?.ideaListGV ?: return
		val pc = PersistenceController.getInstance()
		if (pc.proxyList != null) {
			pc.deleteSection(chosen.sectionId)
		}
		reloadView2()
		list.dispatch(TaskCompletedAction(SectionTask.deleteSection))
	}

	/**
	 * Closes the popups shown over the list: the phone menu.
	 */
	fun dismissPopups() {
		menuView?.close()
		menuView = null
	}

	/**
	 * Sets the list's scroll offset; the list relayouts its views there.
	 */
	private fun scrollListTo(offset: Double) {
		ideaListLayout?.dispatchAction(IdeaListViewScroll(offset))
	}

	/**
	 * The big adder (kind 1) opens the idea editor for a new document.
	 */
	override fun onContentCallback(kind: Int) {
		if (kind == 1) {
			startNewDocument()
		}
	}

	/**
	 * Shows the idea editor over the list for the root idea of a new document in the default
	 * section, coloured from the standard palette by the number of documents. The document is
	 * created only when the editor closes with a change (onSelectionChanged). Without the full
	 * version a library of 3 documents takes no more: the offer screen opens instead.
	 */
	private fun startNewDocument() {
		if (!AppGlobals.isAllowedForLevel(proxyData.size)) {
			handleLimitReached(ErrorTypes.TOO_MANY_DOCUMENTS)
			return
		}
		val idea = Idea(1)
		idea.color = ColorTheme.getStandardPalette().tileAt(proxyData.size % 4, 0)
		idea.themeType = 1
		val luggage = Bundle()
		luggage.putString("action", "new")
		luggage.putString("section", "")
		ideaEditorView?.removeFromSuperview()
		val editor = IdeaEditorView(luggage, idea)
		editor.setDelegate(this)
		ideaEditorView = editor
		contentView!!.addView(editor)
	}

	/**
	 * The promo banner, hidden until a remote config gives it a text: a white title and subtitle,
	 * the "Discover" button and an "x" that hides it.
	 */
	private fun createBannerView(): PromoBannerView {
		val banner = PromoBannerView(AppGlobals.appContext)
		banner.listenerRef = WeakReference(this)
		banner.title = ""
		banner.setBackgroundResource(R.drawable.promo_banner_gradient)
		val closeButton = TextButtonView("x", CustomFont.AVENIR_BOOK.typeface, AppGlobals.dpToPx(20.0f), -1, -1, 0, 0)
		banner.closeButton = closeButton
		closeButton.setDelegate(banner)
		banner.addView(closeButton)
		val titleLabel = TextView(banner.context)
		banner.titleLabel = titleLabel
		titleLabel.text = banner.title
		titleLabel.setTextColor(Color.WHITE)
		titleLabel.typeface = CustomFont.AVENIR_HEAVY.typeface
		titleLabel.textSize = 24.0f
		banner.addView(titleLabel)
		val subtitleLabel = TextView(banner.context)
		banner.subtitleLabel = subtitleLabel
		subtitleLabel.text = "Tap to see what's new."
		subtitleLabel.setTextColor(Color.WHITE)
		subtitleLabel.typeface = CustomFont.AVENIR_MEDIUM.typeface
		subtitleLabel.textSize = 16.0f
		banner.addView(subtitleLabel)
		val actionButton = RoundedButtonView.create("Discover")
		banner.actionButton = actionButton
		actionButton.setDelegate(banner)
		banner.addView(actionButton)
		banner.setHidden(true)
		return banner
	}

	/**
	 * The banner's button shows the promotion on the offer screen.
	 */
	override fun onBannerTapped() {
		showIntroScreen(false)
	}

	private fun applyPromoBanner(remoteConfig: RemoteConfig) {
		
		val promoConfig = remoteConfig.promoConfigForCurrentUser
		
		// The banner is shown only for a non-empty text, and never on huge tablets; there, the
		// current banner state is left as it is.
		if (promoConfig != null && promoConfig.banner != null && promoConfig.banner!!.isNotEmpty())
		{
			if (!AppGlobals.isSurelyHugeTablet) {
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

	private fun showIntroScreen(rerun: Boolean) {
		Logger.logInfo(TAG, ">>showIntroScreen")
		val activity = activity as MainActivity
		val intent = Intent(AppGlobals.appContext, IntroActivity::class.java)
		// The rerun argument is passed as the "duringStartup" extra.
		intent.putExtra("duringStartup",rerun)
		activity.startActivity(intent)
	}

	// The intro screen always opens; analytics events are sent only for the two limit types.
	fun handleLimitReached(errorType: ErrorTypes) {
		if (errorType == ErrorTypes.TOO_MANY_DOCUMENTS) {
			val analytics = AppGlobals.analyticsHolder
			analytics.logEventWithParams("doc_limit_reached", DelegateHolder.daysSinceInstallParams())
			val params = DelegateHolder.daysSinceInstallParams()
			params["item_id"] = "mindly_full_version"
			params["item_name"] = "mindly_full_version"
			analytics.logEventWithParams("present_offer", params)
		}
		if (errorType == ErrorTypes.TOO_MANY_SUB_ELEMENTS) {
			val analytics = AppGlobals.analyticsHolder
			analytics.logEventWithParams("elem_limit_reached", DelegateHolder.daysSinceInstallParams())
			val params = DelegateHolder.daysSinceInstallParams()
			params["item_id"] = "mindly_full_version"
			params["item_name"] = "mindly_full_version"
			analytics.logEventWithParams("present_offer", params)
		}

		Logger.logInfo(TAG, ">>pleaseStartPremiumActivity")
		showIntroScreen(false)
	}

	/**
	 * Creates the document in the section with a root idea that takes the editor's choice; the
	 * list shows it once the index is saved.
	 */
	private fun createDocument(selection: ColorSelection, section: String) {
		val idea = Idea(1)
		selection.onIdeaSelected(idea)
		val pc = PersistenceController.getInstance()
		pc.state.createDocument(idea, CreateDocumentResultHandler(pc, section, 0, BooleanCallback { success ->
			if (success) {
				reloadView2()
			}
		}, idea))
	}

	override fun onSelectionChanged(event: IdeaEditorView, result: ColorSelection,
									shouldSerialize: Boolean
	) {
		// The editor is always removed; the document is only fetched and updated when
		// shouldSerialize is true.
		val v = ideaEditorView!!
		v.removeFromSuperview()
		ideaEditorView = null

		if (shouldSerialize) {
			if (event.luggage.getString("action") == "new") {
				createDocument(result, event.luggage.getString("section") ?: "")
				return
			}
			val proxy = findProxyByFileUrl(event.luggage.getString("fileURL"))
			proxy?.let {
				val pc = PersistenceController.getInstance()
				pc.fetchDocument(proxy.fileUrl, IdeaLoadTask(this, result, pc, proxy))
			}
		}
	}

	override fun onPause() {
		Logger.logInfo(TAG, ">>onPause for " + TAG)
		super.onPause()
		
		AppGlobals.markActivity()
		PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).unregisterOnSharedPreferenceChangeListener(this)
		PersistenceController.getInstance().unregisterListener(this)
		AppController.getInstance().unregister(this)

		contentView!!.deactivate()

		// Save the state of the fragment
		val state = AppGlobals.putEmptyStateBundle(TAG)
		// This bundle is read back in onResume through AppGlobals.getOrCreateBundle with the same
		// TAG.
		state.putBoolean("hasBeenPaused", true)
		if (editingAction != null) {
			state.putBundle("mIdeaEditingAction", editingAction)
		}
		if (ideaEditorView != null) {
			val ideaEditorViewState = ideaEditorView!!.serializeState()
			state.putBundle("mIdeaEditorView", ideaEditorViewState)
		}

		// If the rendered view has no snapshot, null is stored, which drops any earlier saved
		// scroll state.
		var restorationNode: RestorationNode? = null
		val rendered = grid?.rendered
		if (rendered != null) {
			val snapshot = rendered.rootContext.block
			if (snapshot != null) {
				restorationNode = RestorationNode(snapshot)
			}
		}
		AppGlobals.savedState = restorationNode

		Logger.logInfo(TAG, "--onPause for " + TAG + ": resulting state = " + state)
	}

	override fun onCancelled() {
		Logger.logInfo(TAG,
			">>batchUpdateStarting: Batch update of persistent storage is starting!")
		// The toast appears only if a list was already shown; the list is then emptied and the
		// spinner stays until onStatusChanged reports success.
		if (proxyData.size > 0) {
			AppGlobals.showToast(AppGlobals.getLocalString("DocumentListUpdateDialog:Message",
					"Document list have been updated"))
		}
		// Clear the proxy list
		proxyData.clear()
		startWaiting()
		reloadView2()

	}

	override fun onStatusChanged(possibleError: String?, success: Boolean) {
		Logger.logInfo(TAG,
			">>batchUpdateDone: success=$success possible error=$possibleError")
		// On failure the list is not reloaded and only an error dialog is shown.
		if (!success) {
			AppGlobals.analyticsHolder.logErrorItem("batch_update_failure")
			AlertDialogs.showErrorDialog(fragmentManager, possibleError)
		} else {
			stopWaiting()
			reloadView2()
			possiblyShowDropboxSuggestion()
		}
	}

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

	override fun onDocumentSaved(proxy: IdeaProxy) {
		Logger.logInfo(TAG, ">>documentAppended (in " + TAG + "): proxy=" + proxy)
		reloadView2()
	}

	override fun onDocumentLoaded(proxy: IdeaProxy) {
		Logger.logInfo(TAG, ">>documentUpdated (in " + TAG + "): proxy=" + proxy)
		reloadView2()
	}

	override fun onError(fileUrl: String) {
		Logger.logInfo(TAG, ">>documentDeleted (in " + TAG + "): fileURL=" + fileUrl)
		reloadView2()
	}

	override fun onFinished() {
		Logger.logInfo(TAG, ">>indexDocumentUpdated (in " + TAG + ")")
		reloadView2()
	}

	fun insertCopiedIdeaBefore(idea: Idea, insertion: InsertionPoint, callback: BooleanCallback) {
		Logger.logInfo(TAG, "CASE: We are inserting the copied idea BEFORE idea document - at $insertion")

		val pc = PersistenceController.getInstance()
		startWaiting()

		val section = insertion.section
		val insertionIndex = insertion.index
		// The relay is given this fragment, so the spinner started above can be stopped when the
		// copy finishes.
		val c = CompletionRelay(this, callback, 2)

		Logger.logInfo("PersistenceController", "CASE: We are copying an idea document - before insertionIndex " +
				insertionIndex + " at section " + section)
		// The copied idea becomes a new document, created at insertionIndex within section.
		val createdIdea = idea.copy(false)
		Logger.logInfo("PersistenceController", "About to call createDocument()")
		pc.state.createDocument(createdIdea, CreateDocumentResultHandler(pc, section, insertionIndex, c, createdIdea))
	}

	fun copyIdeaWithinDocument(insertionIndex: Int, idea: Idea, callback: BooleanCallback,
							   section: String?) {
		Logger.logInfo(TAG, "CASE: We are copying an idea INSIDE idea document - at index $insertionIndex")

		val pc = PersistenceController.getInstance()
		// insertionIndex indexes proxyData, so it must be below proxyData.size or this throws.
		val sourceProxy = proxyData[insertionIndex]
		val targetFileURL = sourceProxy.fileUrl

		startWaiting()
		val c = CompletionRelay(this, callback, 0)

		Logger.logInfo("PersistenceController", "CASE: We are copying an idea INSIDE idea " +
				"document having identifier = " + " " + targetFileURL)

		// Fetch the contents of the idea document and insert the idea
		val proxy = pc.findDocument(targetFileURL)
		// proxy is looked up again in the controller by file URL, not taken from proxyData.
		pc.fetchDocument(proxy.fileUrl,
			ProxyDocumentHandler(pc, idea, targetFileURL, section, proxy, c, 0))

	}

	internal fun openImportDocument() {
		val activity = activity as MainActivity
		AppGlobals.analyticsHolder.logEvent("open_import")
		val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
		intent.addCategory(Intent.CATEGORY_OPENABLE)
		intent.type = "*/*"
		// The activity starts the picker, so the result arrives in the activity's
		// onActivityResult, not in this fragment.
		activity.startActivityForResult(intent, 4242)
	}

	private fun reloadView2() {
		Logger.logInfo(TAG, ">>reloadView()")
		val gridToReload = grid!!

		// proxyData stays empty until the full list is ready, so lookups by file URL return null
		// in the meantime.
		proxyData.clear()

		// Get the complete proxy data
		val pc = PersistenceController.getInstance()
		// Without a full list the view is still rebuilt, with no sections at all.
		val snapshot = if (pc.hasCompleteProxyList) {
			pc.proxyList.completeProxyData()
		} else {
			Logger.logInfo("PersistenceController",
				"--getCompleteProxyData: We DO NOT have full list ready => returning null")
			null
		}

		var topSections = GArrayList<IdeaListSection>()

		activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

		if (snapshot != null) {
			// Keep the proxy data
			proxyData = ArrayList(snapshot.proxies)

			// Move model into separate data structures
			val proxies = ArrayList<ProxyIdea>(snapshot.proxies.size)
			for (proxy in snapshot.proxies) {
				val fileURL = proxy.fileUrl
				val identifier = proxy.identifier
				val headline = if (proxy.text != null) proxy.text!! else ""
				val dateCreated = proxy.dateCreated
				val dateModified = proxy.dateModified
				val elemCount = proxy.itemCount
				val color = proxy.color
				val image = proxy.image
				val hasNote = proxy.hasNote
				val icon = proxy.iconImage
				val hasWebLink = proxy.hasWebLink
				val idea = SingleIdea(fileURL, identifier, headline, dateCreated, dateModified, elemCount, color, image, hasNote, icon, hasWebLink)
				// Ideas without a section go to the default section, whose identifier is "".
				val section = if (proxy.section == null) "" else proxy.section!!
				val i = ProxyIdea(idea, section)
				i.idea = idea
				i.sectionIdentifier = section
				proxies.add(i)
			}

			// Group the ideas by section: the default section first, then the index sections,
			// then any other sections found on the ideas
			val sectionOrder = ArrayList<String>()
			val sectionsById = HashMap<String, SingleSection>()
			sectionsById[""] = SingleSection("", "", GArrayList())
			sectionOrder.add("")
			for (indexSection in snapshot.sections) {
				val sectionId = indexSection.identifier
				// Null, empty or repeated index identifiers are skipped, so the default section is
				// never added twice and the first title seen for an identifier wins.
				if (sectionId != null && sectionId != "" && !sectionsById.containsKey(sectionId)) {
					val title = indexSection.text ?: ""
					sectionsById[sectionId] = SingleSection(sectionId, title, GArrayList())
					sectionOrder.add(sectionId)
				}
			}
			for (proxyIdea in proxies) {
				val sectionId = proxyIdea.sectionIdentifier
				if (!sectionsById.containsKey(sectionId)) {
					sectionOrder.add(sectionId)
				}
				// A section seen only on an idea is created here with an empty title, after the
				// index sections in the order.
				val section = sectionsById[sectionId] ?: SingleSection(sectionId, "", GArrayList())
				val ideas = ArrayList<SingleIdea>()
				// Each idea rebuilds the section's list as a new GArrayList, so ideas keep the
				// order of snapshot.proxies within their section.
				ideas.addAll(section.ideas.items)
				ideas.add(proxyIdea.idea)
				section.ideas = GArrayList(ideas)
				sectionsById[sectionId] = section
			}
			val orderedSections = ArrayList<SingleSection>()
			for (sectionId in sectionOrder) {
				orderedSections.add(sectionsById[sectionId]!!)
			}
			topSections = GArrayList(orderedSections.map { section ->
				IdeaListSection(GArrayList(section.ideas.items.map { idea -> IdeaListItem(idea, false) }),
					section.identifier, section.text)
			})
		}

		// When a snapshot exists the default section is always present, so a count above 1 means
		// at least one other section, even an empty one. The flag is only ever set to true here,
		// never cleared.
		if (topSections.count() > 1) {
			// We have at least 1 section apart from the default section, so change the pref
			PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).edit().putBoolean("section_addition_allowed", true).commit()
		}

		// Create the view state
		val input = IdeaListViewInput(
			ContentType.temp,
			topSections,
			if (AppGlobals.isTabletLayout()) LayoutMode.grid else LayoutMode.listOrGrid,
			ContentCallback(this, 1),
			ContentCallback(this, 0),
			IdeaListCallback(this, 7)
		)
		val binder = IdeaListViewBinder(
			input,
			IdeaListCallback(this, 0),
			IdeaListCallback(this, 1),
			IdeaListCallback(this, 2),
			IdeaListCallback(this, 3),
			IdeaListCallback(this, 4),
			IdeaListCallback(this, 5),
			IdeaListCallback(this, 6)
		)
		val viewState = binder

		// Apply it to the rendered view
		with(gridToReload.rendered) {
			this.layoutFunction = viewState
			needsLayout = true
			requestLayout()
		}
	}

	fun startWaiting() {
		Logger.logInfo(TAG, ">>startWaiting")
		val g = grid!!
		// Calling this twice adds only one spinner; it sits above the grid, which must already
		// exist.
		if (waitingSpinner == null) {
			waitingSpinner = ProgressBar(AppGlobals.appContext)
			waitingSpinner!!.isIndeterminate = true
			contentView!!.insertViewAboveView(waitingSpinner, grid)
		}
	}

	fun stopWaiting() {
		Logger.logInfo(TAG, ">>stopWaiting")
		val g = grid!!
		// Safe to call when no spinner is shown.
		if (waitingSpinner != null) {
			contentView!!.removeView(waitingSpinner)
			waitingSpinner = null
		}
	}

	override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
		Logger.logInfo(TAG, ">>onSharedPreferenceChanged")
		if (key != null) {
			// A substring match, so any key containing either name triggers a full reload.
			if (key.contains("prefer_always_english") || key.contains("use_tablet_layout")) {
				// Layout needs to be redone
				reloadView2()
			}
		}
	}

	override fun onResume() {
		super.onResume()

		Logger.logInfo(TAG, ">>onResume for " + TAG)

		AppGlobals.analyticsHolder.logScreenView("IdeaList")
		val state = AppGlobals.getOrCreateBundle(TAG)

		// Clean up the remnants of the old grid
		grid?.removeFromSuperview()
		// A new grid is built on every resume and placed below the banner; later steps need it,
		// since startWaiting, stopWaiting and reloadView2 all require grid to be non-null.
		val g = IdeaListView2(activity, this)
		grid = g
		contentView!!.insertViewBelowView(g, null)

		editingAction = state.getBundle("mIdeaEditingAction")

		val proxies = PersistenceController.getInstance().proxyList
		// If the controller has no list yet, the spinner stays up until onStatusChanged reports
		// success.
		if (proxies != null) {
			stopWaiting()
			possiblyShowDropboxSuggestion()
		} else {
			startWaiting()
		}

		reloadView2()

		// Restore the view state
		val savedState = AppGlobals.savedState
		if (savedState != null) {
			val rendered = grid?.rendered
			if (rendered != null) {
				// The saved value is cast to RestorationNode; this runs after reloadView2 so the
				// restored snapshot applies to the new view state.
				rendered.rootContext.block = (savedState.value() as RestorationNode).snapshot()
				rendered.needsLayout = true
				rendered.requestLayout()
			}
		}

		PreferenceManager.getDefaultSharedPreferences(AppGlobals.appContext).registerOnSharedPreferenceChangeListener(this)
		PersistenceController.getInstance().registerListener(this)

		// Replace any previous idea editor with the saved one
		if (state.containsKey("mIdeaEditorView")) {
			if (ideaEditorView != null) {
				ideaEditorView!!.removeFromSuperview()
				ideaEditorView = null
			}
			val ideaEditorViewState = state.getBundle("mIdeaEditorView")
			ideaEditorView = IdeaEditorView(ideaEditorViewState)
			ideaEditorView!!.setDelegate(this)
			contentView!!.addView(ideaEditorView)
		}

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

		// This registration is undone in onPause, so the listener is active only while the
		// fragment is resumed.
		AppController.getInstance().register(this, ByteStringFactory::class.java, GlobalEventListener(this, 1))

		contentView!!.activate()

	}

	/**
	 * Shows the sync status on the settings button (tablets) as it is now.
	 */
	fun updateSettingsIcon() {
		grid?.updateSettingsIcon()
	}

	override val visibleRect: ScrollMetrics
		get() {
			// Throws if grid is null; fails the same way if the rendered layout is not an
			// IdeaListNodeImpl.
			val layout = ideaListLayout!!
			val scrollNode = layout.ideaListGV.scrollNode
			val viewport = scrollNode.container.frame.viewport
			val top = viewport.y

			return ScrollMetrics(scrollNode.offset, viewport.size().height, top, 30.0, scrollNode.contentHeight)
		}

	internal val ideaListLayout: IdeaListNodeImpl?
		get() {
			val view = grid!!
			val node = view.rendered.layout
			return if (node is IdeaListNodeImpl) node else null
		}

	companion object {
		@JvmField
		val TAG = "NewIdeaListViewFragment"
	}

}
