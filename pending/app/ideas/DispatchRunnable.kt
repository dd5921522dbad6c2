/*
 * A no-argument function whose kind picks what it does with the captured target. It can cancel a
 * section drag on an IdeaListGV, increment a shared int reference, flush or continue a
 * TimerRegistry, or return an iterator over an array or iterable. Kinds 0 to 4 cast the target to
 * the type they expect, and any other kind returns the target unchanged.
 */
package app.ideas

import com.brirolia.mindly.crossplatform.generated.IdeaListGV
import app.view.TimerRegistry
import kotlin.jvm.internal.Ref

class DispatchRunnable(
    private val target:Any,
    private val kind:Int
):Function0<Any?>{
    override fun invoke():Any?{
        when(kind){
            0->{
                val list=target as IdeaListGV
                list.dispatch(
                    SectionDragCancelled(
                        AnimationPeriod(
                            0.2
                        )
                    )
                )
                return Unit
            }
            1->{
                var ref=target as Ref.IntRef
                // Pre-increments the shared counter and returns the new value, so an element of 4
                // becomes 5 and 5 is returned.
                return ++ref.element
            }
            2->{
                val registry=target as TimerRegistry
                // Clears the blocked flag before choosing a branch: with no work in progress the
                // timers are printed and reset, otherwise another dispatch runs.
                registry.blockDispatched=false
                if(registry.inProgressCount==0){
                    registry.printAndResetTimers()
                }
                else{
                    registry.performDispatch()
                }
                return Unit
            }
            3->{
                val values=target as Array<out Any?>
                return values.iterator()
            }
            4->{
                val values=target as Iterable<Any?>
                return values.iterator()
            }
        }
        return target
    }

}
