/*
 * A single-argument function whose kind selects what it does with the captured value and the
 * argument. The cases dispatch an add-idea action, find the nearest idea or insertion point to a
 * touch, mark a section edit, build text-field callbacks, forward events to a node, view group or
 * component, and run a few string and call helpers. Each case casts captured and p1 to the types
 * it expects, so a kind paired with the wrong values throws ClassCastException. Cases with nothing
 * of their own to return end in Unit.
 */
package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListComponentState
import com.brirolia.mindly.crossplatform.generated.IdeaListGV
import com.brirolia.mindly.crossplatform.generated.TextFieldCbk
import com.brirolia.mindly.library.GNativeComponent
import com.brirolia.mindly.library.generated.Action
import com.brirolia.mindly.library.generated.GPoint
import app.ideas2.IdeaListNodeImpl
import app.ui.GViewGroup
import app.view.RenderSignal
import app.view.LongClickEvent
import app.view.Rect2
import app.view.Size
import app.view.toRect

class ListActionHandler(
    private val captured:Any,
    private val kind:Int
):Function1<Any?,Any?>{
    override fun invoke(p1:Any?):Any?{
        when(kind){
            0->{
                val selected=captured as IdeaListGV
                val input=p1 as GPoint
                // Adds an idea with empty text through the list's dispatch.
                selected.dispatch(
                    IdeaListAddIdea("")
                )
            }
            // Finds the idea nearest the touched point, lets the nearest insertion marker replace
            // it if that marker is strictly closer, and returns the winner only when it lies
            // within metrics.maxFocusDistance. For example, with a limit of 40, an idea at
            // distance 25 and a marker at 12, the result is the marker's InsertionPoint.
            1->{
                val point=p1 as GPoint
                val layout=captured as SectionContentLayout
                val metrics=layout.metrics
                // nearest item, framed by the configured item size
                var itemDistance=Double.MAX_VALUE
                var itemIndex:Int?=null
                var itemFrame:Rect2?=null
                // The ideas value is a count, so with zero ideas itemIndex stays null and there is
                // no item candidate.
                for(index in 0 until layout.ideas){
                    val center=layout.interpolatedPoint(index)
                    val distance=PointMath.distance(point,center)
                    // A strict less-than keeps the earliest index when two ideas are equally near.
                    if(distance<itemDistance){
                        itemIndex=index
                        itemFrame=metrics.cellSize.toRect().centeredAt(center)
                        itemDistance=distance
                    }
                }
                val closestItem=
                    if(itemIndex!=null && itemFrame!=null){
                        Pair(itemFrame,itemIndex)
                    }
                    else{
                        null
                    }
                var bestDistance:Double
                var best:FocusObject?
                if(closestItem!=null){
                    val frame=closestItem.first
                    // The distance is measured again from the stored frame's center, not from the
                    // loop's running minimum.
                    bestDistance=PointMath.distance(frame.center(),point)
                    // Any distance below Double.MAX_VALUE passes; otherwise both best values are
                    // reset as if no idea existed.
                    if(bestDistance<Double.MAX_VALUE){
                        best=FocusObject(
                            IdeaAddress("",closestItem.second),
                            frame
                        )
                    }
                    else{
                        bestDistance=Double.MAX_VALUE
                        best=null
                    }
                }
                else{
                    bestDistance=Double.MAX_VALUE
                    best=null
                }
                // nearest marker, framed by a fixed 30x30 box
                var markerDistance=Double.MAX_VALUE
                var markerIndex:Int?=null
                var markerFrame:Rect2?=null
                // Markers are counted by docks and positioned by elementPosition, not by
                // interpolatedPoint.
                for(index in 0 until layout.docks){
                    val center=layout.elementPosition(index)
                    val distance=PointMath.distance(point,center)
                    if(distance<markerDistance){
                        markerIndex=index
                        markerFrame=Size(30.0,30.0).toRect().centeredAt(center)
                        markerDistance=distance
                    }
                }
                val closestMarker=
                    if(markerIndex!=null && markerFrame!=null){
                        Pair(markerFrame,markerIndex)
                    }
                    else{
                        null
                    }
                if(closestMarker!=null){
                    val frame=closestMarker.first
                    val distance=PointMath.distance(frame.center(),point)
                    // The marker wins only when strictly closer, so on a tie the idea keeps focus.
                    if(distance<bestDistance){
                        best=FocusObject(
                            InsertionPoint("",closestMarker.second),
                            frame
                        )
                        bestDistance=distance
                    }
                }
                // only focus when the touch is close enough
                return if(bestDistance<metrics.maxFocusDistance && best!=null){
                    // Returns a new FocusObject that carries the chosen address and frame.
                    FocusObject(
                        best.address,
                        best.frame
                    )
                }
                else{
                    null
                }
            }
            2->{
                // Copies the captured SectionBeingEdited with its last constructor argument set to
                // true, stores it as dragState, and returns the same mutated state object.
                val effect=captured as SectionBeingEdited
                val state=p1 as IdeaListComponentState
                val updatedEffect=SectionBeingEdited(
                    effect.sectionIdentifier,
                    effect.sectionTitle,
                    effect.impactedArea,
                    effect.initialScrollPosition,
                    true
                )
                state.dragState=updatedEffect
                return state
            }
            // Begins editing with an empty text; the touched point is not used.
            3->{
                val delegates=captured as SectionHeaderCallbacks
                val input=p1 as GPoint
                delegates.onEditingBegan(
                    ""
                )
            }
            4->{
                // Here the argument is the callbacks and captured is the header layout. The began
                // and ended callbacks are each wrapped in IdeaListDispatchLambda kind 2 together
                // with the title rect, while the title-changed callback is passed directly.
                val delegates=p1 as SectionHeaderCallbacks
                val layout=captured as SectionHeaderLayout
                return TextFieldCbk(
                    delegates.onSectionTitleChanged,
                    IdeaListDispatchLambda(
                        2,
                        delegates.onEditingBegan,
                        layout.titleRect
                    ),
                    IdeaListDispatchLambda(
                        2,
                        delegates.onEditingEnded,
                        layout.titleRect
                    )
                )
            }
            5->{
                // Kinds 5 to 7 forward the argument, cast to the event or action type the receiver
                // expects, to the captured node, view group or component.
                val node=captured as IdeaListNodeImpl
                node.handleLongClickEvent(
                    p1 as LongClickEvent
                )
            }
            6->{
                val group=captured as GViewGroup
                group.onRenderSignal(
                    p1 as RenderSignal
                )
            }
            7->{
                val component=captured as GNativeComponent
                component.observe(
                    p1 as Action
                )
            }
            8->{
                // Formats one element of a collection's string form, writing "(this Collection)"
                // when the element is the captured object itself so the text never recurses into
                // itself.
                if(p1===captured){
                    return "(this Collection)"
                }
                else{
                    // A null element formats as "null" through the nullable toString.
                    return p1.toString()
                }
            }
            9->{
                // Calls the captured no-argument function and returns whatever it produces.
                return (captured as ()->Any?)()
            }
            11->{
                // Joins the captured prefix and the text, so "ab" and "c" give "abc".
                val prefix=captured as String
                val text=p1 as String
                return prefix+text
            }
            else->{
                // Handles every kind not matched above, including 10. The range's end index is
                // inclusive, so 1..3 on "hello" gives "ell".
                val text=captured as CharSequence
                val range=p1 as IntRange
                return text.substring(
                    range
                )
            }
        }
        // Only kinds 0, 3, 5, 6 and 7 reach this line, because every other branch returns its own
        // value.
        return Unit
    }

}
