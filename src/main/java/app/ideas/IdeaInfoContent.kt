/*
 * Lays out an info panel for one document: last-modified and created dates side by side as titled
 * labels, then a titled slider for the element count below them, with the whole block centred
 * vertically in size. buildViews derives every frame from size and a few fixed spacing constants.
 * It creates each view on a child of the scope node, which is resolved once at construction, and
 * returns the views in the order they were added.
 */
package app.ideas

import app.view.ContentProvider
import app.view.GColor
import app.view.Rect2
import app.view.Size
import app.view.ViewResolver
import com.brirolia.mindly.crossplatform.generated.LabelDef
import com.brirolia.mindly.crossplatform.generated.SliderDef
import com.brirolia.mindly.highlights.AppGlobals
import com.brirolia.mindly.library.GArrayList
import com.brirolia.mindly.library.generated.GPoint
import com.brirolia.mindly.library.generated.GView

class IdeaInfoContent(resolver: ViewResolver, private val ideaState: DocumentInfoViewDef, size: Size) : ContentProvider {
	override val size: Size = size
	/**
	 * Resolved once with null arguments. Every view in buildViews resolves its own child from it
	 * under a different key.
	 */
	val scope = resolver.resolve(null, null)
	override val node get() = scope

	override fun buildViews(): GArrayList<GView> {
		val subviewPadding = 0.0
		val alignedSubviewPadding = 0.0
		val labelHeight = 10.0
		val sliderHeight = 20.0
		val verticalPadding = 2.0
		val verticalMargin = 5.0
		val availableWidth = size.width - subviewPadding
		// Example: with width 300 and zero paddings, availableWidth is 300 and the cluster width
		// is 150. The modified column then starts at x 0 and the created column at x 150, each 150
		// wide.
		val dateSubviewClusterWidth = 0.5 * availableWidth + subviewPadding
		val singleDateSubviewWidth = dateSubviewClusterWidth - alignedSubviewPadding
		val dateSubviewClusterHeight = labelHeight + verticalPadding + sliderHeight
		// 69.0 is the combined height of the date cluster, the margin and the element count cluster
		val elementCountSubviewClusterTop = (size.height - 69.0) * 0.5
		// The date clusters sit at the top of the centred block, so they share its top.
		val dateCreatedSubviewClusterTop = elementCountSubviewClusterTop

		val dateModifiedTitleFrame = Rect2.rectAt(GPoint(alignedSubviewPadding, dateCreatedSubviewClusterTop), Size(singleDateSubviewWidth, labelHeight))

		val dateModifiedValueFrame = Rect2.rectAt(GPoint(alignedSubviewPadding, dateCreatedSubviewClusterTop + labelHeight + verticalPadding), Size(singleDateSubviewWidth, sliderHeight))

		// The created column starts where the modified column's cluster width ends, in the right
		// half.
		val dateCreatedTitleFrame = Rect2.rectAt(GPoint(dateSubviewClusterWidth, dateCreatedSubviewClusterTop), Size(singleDateSubviewWidth, labelHeight))

		val dateCreatedValueFrame = Rect2.rectAt(GPoint(dateSubviewClusterWidth, dateCreatedSubviewClusterTop + labelHeight + verticalPadding), Size(singleDateSubviewWidth, sliderHeight))

		val elementCountTitleFrame = Rect2.rectAt(GPoint(subviewPadding, elementCountSubviewClusterTop + dateSubviewClusterHeight + verticalMargin), Size(singleDateSubviewWidth, labelHeight))

		// Only the slider spans the full availableWidth; its title keeps the single-column width.
		val elementCountSliderFrame = Rect2.rectAt(GPoint(subviewPadding, elementCountSubviewClusterTop + dateSubviewClusterHeight + verticalMargin + labelHeight + verticalPadding), Size(availableWidth, sliderHeight))

		val documentInfo = ideaState.idea
		val labelColor = GColor(0.0, 0.0, 0.0, 1.0)
		val mutedTextColor = GColor(0.6, 0.6157, 0.6157, 1.0)

		val viewBuilder = mutableListOf<GView>()

		val dateModifiedTitleView = GView(LabelView(scope.resolve(key = "dateModifiedTitle"), def = LabelDef.create(s = AppGlobals.getLocalString("Label.LastModified", "Last Modified"), fn = "Avenir-Heavy", fs = 7.0, c = labelColor)))
		viewBuilder.add(dateModifiedTitleView)
			dateModifiedTitleView.frame = dateModifiedTitleFrame

		// A missing date gives an empty label, but the view and its frame are still created.
		val dateModifiedText: String = documentInfo.dateModified?.let { MappingFunction.formatRelativeDate(it) as String } ?: ""
		val dateModifiedValueView = GView(LabelView(scope.resolve(key = "dateModifiedValue"), def = LabelDef.create(s = dateModifiedText, fn = "Avenir-Book", fs = 12.0, c = mutedTextColor)))
		viewBuilder.add(dateModifiedValueView)
			dateModifiedValueView.frame = dateModifiedValueFrame

		val dateCreatedTitleView = GView(LabelView(scope.resolve(key = "dateCreatedTitle"), def = LabelDef.create(s = AppGlobals.getLocalString("Label.DateCreated", "Date Created"), fn = "Avenir-Heavy", fs = 7.0, c = labelColor)))
		viewBuilder.add(dateCreatedTitleView)
			dateCreatedTitleView.frame = dateCreatedTitleFrame

		// The created date goes through formatRelativeDateAlt, unlike the modified date above.
		val dateCreatedText: String = documentInfo.dateCreated?.let { MappingFunction.formatRelativeDateAlt(it) as String } ?: ""
		val dateCreatedValueView = GView(LabelView(scope.resolve(key = "dateCreatedValue"), def = LabelDef.create(s = dateCreatedText, fn = "Avenir-Book", fs = 12.0, c = mutedTextColor)))
		viewBuilder.add(dateCreatedValueView)
			dateCreatedValueView.frame = dateCreatedValueFrame

		val sliderTitleView = GView(LabelView(scope.resolve(key = "sliderTitle"), def = LabelDef.create(s = AppGlobals.getLocalString("Label.Elements", "Elements"), fn = "Avenir-Heavy", fs = 7.0, c = labelColor)))
		viewBuilder.add(sliderTitleView)
			sliderTitleView.frame = elementCountTitleFrame

		// The slider shows itemCount passed through visualProgress, not the raw count.
		val sliderProgress = DeleteDialogListener.visualProgress(documentInfo.itemCount)
		val sliderView = GView(SliderView2(node = scope.resolve(key = "slider"), sliderDef = SliderDef(p = sliderProgress)))
		viewBuilder.add(sliderView)
			sliderView.frame = elementCountSliderFrame

		// The order is modified title and value, created title and value, slider title, slider.
		return GArrayList(viewBuilder)
	}
}
