/*
 * Runs the owning AnimationDriver's next animation cycle each time it is invoked.
 */
package app.ideas

class AnimationCycleRunnable(
    private val owner:AnimationDriver,
    private val kind:Int
):Function0<Unit>{
    override fun invoke(){
        AnimationDriver.`_access$nextAnimationCycle`(owner)
    }
}
