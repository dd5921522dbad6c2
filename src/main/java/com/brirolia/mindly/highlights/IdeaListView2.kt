package com.brirolia.mindly.highlights

import android.app.Activity
import android.app.FragmentManager
import android.graphics.Point
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.m_2

import com.brirolia.mindly.base.AlertDialogs
import com.brirolia.mindly.base.CompositeView
import com.brirolia.mindly.base.DeleteAreaView
import com.brirolia.mindly.base.ErrorTypes
import com.brirolia.mindly.base.IdeaView
import com.brirolia.mindly.crossplatform.generated.IdeaListGV
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.Action
import com.brirolia.mindly.library.generated.GPoint

import app.document.PersistenceController
import com.brirolia.mindly.dropbox.DropboxFolderManager
import util.MindmapUtils
import app.ideas.AnimationPeriod
import app.ideas.IdeaAddress
import app.ideas.IdeaListAddNewSection
import app.ideas.IdeaListGridModeChanged
import app.ideas.SectionKey
import app.libraryinfo.ComponentAdapter
import app.ideas2.IdeaListNodeImpl
import app.ui.GViewGroup
import app.util.AppController
import app.util.FileCallback
import app.util.Logger
import app.util.ResultCallback

import java.lang.ref.WeakReference

/**
 * This view represents all sections with all their ideas and sub-ideas, and provides
 * basic interaction with content (moving, adding, removing ideas)
 */
class IdeaListView2(context: Activity, delegate: FragmentManagerProvider) : CompositeView(context), ButtonListener {

    companion object {
        val TAG = "NewIdeaListView"
    }

    val rendered = GViewGroup(context)

    var mSettingsButton: DualImageButton? = null
    var mImportButton: CustomButton? = null
    var mSearchButton: CustomButton? = null
    var mAddSectionButton: CustomButton? = null
    var mOpenMenuButton: CustomButton? = null

    val mDeleteAreaView = DeleteAreaView(context)

    /**
     * Held weakly so this view does not keep its delegate alive. Every use checks or force-unwraps
     * get(), so a collected delegate shows up here.
     */
    var mDelegate: WeakReference<FragmentManagerProvider> = WeakReference(delegate)

    var mReadOnly =
        false

    init {

        this.mDelegate = WeakReference(delegate)

        this.mReadOnly = false

        addView(rendered)

        // mReadOnly is false at this point, so the buttons are always created.
        if (!mReadOnly) {
            // Tablets get four separate buttons, while phones get a single menu button. onMeasure
            // relies on this split: when mOpenMenuButton is null, the four tablet buttons must
            // exist.
            if (AppGlobals.isTabletLayout()) {
                mSettingsButton = CustomButton.withIcons(IconAsset.OPEN_SETTINGS_ICON, IconAsset.OPEN_SETTINGS_ICON_ACTIVE)
                mSettingsButton!!.setDelegate(this)
                val uiState = PersistenceController.getInstance()
                val statusUI = getUIStatusForSettingsButton(uiState)
                // Index 0 is the normal image and index 1 is the pressed image.
                mSettingsButton!!.setImages(statusUI[0].drawable, statusUI[1].drawable)

                addView(mSettingsButton)

                mImportButton = CustomButton.withIcons(IconAsset.IMPORT_ICON, IconAsset.IMPORT_ICON_ACTIVE)
                mImportButton!!.setDelegate(this)
                addView(mImportButton)

                mSearchButton = CustomButton.withIcons(IconAsset.OPEN_SEARCH_ICON, IconAsset.OPEN_SEARCH_ICON_ACTIVE)
                // Visibility is set here and set again on every measure pass.
                mSearchButton!!.isHidden = !AppGlobals.isInstallationValid()
                mSearchButton?.setDelegate(this)
                addView(mSearchButton)

                mAddSectionButton = CustomButton.withIcons(IconAsset.ADD_SECTION_ICON, IconAsset.ADD_SECTION_ICON_ACTIVE)
                mAddSectionButton!!.isHidden = !AppGlobals.isSectionAdditionAllowed()
                mAddSectionButton?.setDelegate(this)
                addView(mAddSectionButton)
            } else {
                mOpenMenuButton = CustomButton.withIcons(IconAsset.OPEN_MENU_ICON, IconAsset.OPEN_MENU_ICON_ACTIVE)
                mOpenMenuButton!!.setDelegate(this)
                addView(mOpenMenuButton)
            }

        }

        addView(mDeleteAreaView)
        mDeleteAreaView.isHidden = true

    }

    override fun buttonPressed(button: CustomButton) {

        // In read-only mode every button press is ignored.
        if (mReadOnly) {
            return
        }

        if (button === mOpenMenuButton) {
            val fragmentInterface = mDelegate.get()
            if (fragmentInterface != null) {
                val fragment = fragmentInterface as IdeaListViewFragment

                fragment.dismissPopups()

                AppGlobals.analyticsHolder.logScreenView("MainMenu")

                val state = MenuState()
                state.fragment = fragment

                val viewDelegate = IdeaListView2Listener(fragment, 4)

                state.menu = ChoiceMenu()
                state.menu.setDelegate(state)

                // Add section appears only when section addition is allowed. Import and Settings
                // are always listed.
                if (AppGlobals.isSectionAdditionAllowed()) {
                    state.menu.addItem(
                        7,
                        AppGlobals.getLocalString("Choice.AddSection", "Add section"),
                        IconAsset.ADD_SECTION_ICON,
                        IconAsset.ADD_SECTION_ICON_ACTIVE
                    )
                }
                state.menu.addItem(
                    6,
                    AppGlobals.getLocalString("Choice.Import", "Import"),
                    IconAsset.IMPORT_ICON,
                    IconAsset.IMPORT_ICON_ACTIVE
                )
                state.menu.addItem(
                    1,
                    AppGlobals.getLocalString("Choice.Settings", "Settings"),
                    IconAsset.OPEN_SETTINGS_ICON,
                    IconAsset.OPEN_SETTINGS_ICON_ACTIVE
                )

                state.prepare()

                var uiClicker: ActionHandler? = null

                // Without a valid installation, the menu view receives a null handler.
                if (AppGlobals.isInstallationValid()) {
                    uiClicker = ActionHandler(m_2(state, 0))
                }

                val choiceMenuView = ChoiceMenuView(
                    viewDelegate,
                    state.menu,
                    uiClicker
                )
                choiceMenuView.setDelegate(state)

                fragment.menuView = choiceMenuView

                // Throws if the fragment has no container view.
                fragment.containerView!!.addView(fragment.menuView)
            }

        } else if (button === mSettingsButton) {
            val fragmentInterface = this.mDelegate.get()
            if (fragmentInterface != null) {
                val fragment = fragmentInterface as IdeaListViewFragment
                val activity = fragment.activity
                (activity as MainActivity).openSettings()

                fragment.dismissPopups()
            }
        } else if (button === mImportButton) {
            val fragmentInterface = this.mDelegate.get()
            if (fragmentInterface != null) {
                (fragmentInterface as IdeaListViewFragment).openImportDocument()
            }
        } else if (button === mAddSectionButton) {
            val fragmentInterface = this.mDelegate.get()
            if (fragmentInterface != null) {
                val fragment = fragmentInterface as IdeaListViewFragment

                val action = IdeaListAddNewSection(1)
                val layout = fragment.ideaListLayout
                // Nothing happens when the fragment has no current layout. Popups are dismissed
                // either way.
                layout?.perform(action)

                fragment.dismissPopups()
            }
        } else if (button === mSearchButton) {
            val fragmentInterface = mDelegate.get()
            if (fragmentInterface != null) {
                val activity = (fragmentInterface as IdeaListViewFragment).activity
                (activity as MainActivity).openSearch(null)
            }
        }

    }

    fun applyAction(action: Action) {
        // Does nothing when the rendered layout is not an IdeaListNodeImpl.
        val k_ = rendered.layout as? IdeaListNodeImpl ?: return
        k_.perform(action)
    }

    /**
     * Counts the pinch under way: its scale since the fingers came down.
     */
    private var pinchScale = 1.0f

    /**
     * A pinch on the list switches its mode: fingers closing by a fifth put the ideas in a grid,
     * fingers opening by a quarter put them back in a list with their info panels.
     */
    private val pinchDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            pinchScale = 1.0f
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            pinchScale *= detector.scaleFactor
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            if (pinchScale < 0.8f) {
                applyAction(IdeaListGridModeChanged(true, AnimationPeriod(0.3)))
            } else if (pinchScale > 1.25f) {
                applyAction(IdeaListGridModeChanged(false, AnimationPeriod(0.3)))
            }
        }
    })

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        pinchDetector.onTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun isOpaque(): Boolean {
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // If a dimension is UNSPECIFIED, 1000 is used in its place.
        val width = if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            View.MeasureSpec.getSize(widthMeasureSpec)
        } else {
            1000
        }
        var height = 1000
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            height = View.MeasureSpec.getSize(heightMeasureSpec)
        }

        // The rendered content fills the whole view from the top-left corner.
        measureChild(rendered, width, height)
        setChildPosition(rendered, 0, 0)

        val childWidth = -width
        val childHeight = -height
        measureChild(mDeleteAreaView, childWidth, childHeight)

        val margin = AppGlobals.buttonMargin()
        val right = width - margin
        // The dock area is centered at the top-right corner and the delete area at the
        // bottom-right, each inset by the button margin. On phones the menu button shares the
        // delete area's center.
        val bottom = height - margin
        setChildCenter(mDeleteAreaView, right, bottom)

        if (!mReadOnly) {
            val openMenuButton = mOpenMenuButton
            if (openMenuButton != null) {
                measureChild(openMenuButton, childWidth, childHeight)
                setChildCenter(openMenuButton, right, bottom)
            } else {
                // tablet layout: buttons are stacked upwards from the bottom left corner
                val spacing = AppGlobals.dpToPx(47.0f)

                measureChild(mSettingsButton!!, childWidth, childHeight)
                setChildCenter(mSettingsButton!!, margin, bottom)

                var y = bottom - spacing
                measureChild(mImportButton!!, childWidth, childHeight)
                setChildCenter(mImportButton!!, margin, y)

                y -= spacing
                measureChild(mAddSectionButton!!, childWidth, childHeight)
                // Visibility is recomputed on each layout, so a change in permissions takes effect
                // on the next measure pass. Hidden buttons do not use up a slot.
                mAddSectionButton!!.isHidden = !AppGlobals.isSectionAdditionAllowed()
                if (!mAddSectionButton!!.isHidden) {
                    setChildCenter(mAddSectionButton!!, margin, y)
                    y -= spacing
                }

                measureChild(mSearchButton!!, childWidth, childHeight)
                mSearchButton!!.isHidden = !AppGlobals.isInstallationValid()
                if (!mSearchButton!!.isHidden) {
                    setChildCenter(mSearchButton, margin, y)
                }
            }
        }

        setMeasuredDimension(width, height)
    }

    override fun onActivate() {
    }

    override fun onDeactivate() {
    }

    private fun getUIStatusForSettingsButton(state: PersistenceController): Array<IconAsset> {
        var lockState = 0
        // The sync state is used only with Dropbox storage. Any other storage keeps state 0, which
        // gives the plain settings icon.
        if (state.state is DropboxFolderManager) {
            lockState = state.syncStatus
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
}
