// Piece of app/ideas/AnimationTarget.java: the field of the driver that animates the target (AnimationDriver, which
// waits in pending: it needs AnimationCycle, SchedulerHolder and ScrollOffsets); it returns with the driver.

// the field after endValue
    public AnimationDriver driver;
