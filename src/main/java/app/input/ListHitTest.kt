package app.input

import app.billing.BillingResult
import app.ideas.PointMath
import app.ideas.SectionKey
import app.ideas.SingleIdea
import app.ideas.hitRadius
import app.view.Size
import com.brirolia.mindly.crossplatform.generated.IdeaListGV
import com.brirolia.mindly.library.generated.GPoint
import com.google.android.gms.internal.play_billing.zzfa
import com.google.android.gms.internal.play_billing.zzfb
import com.google.android.gms.internal.play_billing.zzfh
import com.google.android.gms.internal.play_billing.zzfj

/**
 * Hit tests and interpolations of the list screen, and the billing log's event of a failed call.
 */
object AppHelpers {
    /**
     * The idea whose cell centre is nearest to at (a point in the list view), when it lies within
     * the layout's hit radius; null otherwise. Ideas are visited section by section in order and
     * the first of equally near ones wins.
     */
    @JvmStatic
    fun findItemAt(gv: IdeaListGV, at: GPoint): SingleIdea? {
        val contentPoint = at.minus(gv.offset)
        var best: SingleIdea? = null
        var bestDistance = Double.MAX_VALUE
        for (section in gv.sectionViews.items) {
            val sectionRect = gv.layout.layout.rectFor(SectionKey(section.def.identifier)) ?: continue
            val contentOrigin = sectionRect.origin().plus(section.layout.contentFrame.origin())
            val items = section.def.content.items.items
            for (i in items.indices) {
                val center = contentOrigin.plus(section.layout.content.interpolatedPoint(i))
                val distance = PointMath.distance(center, contentPoint)
                if (distance < bestDistance) {
                    bestDistance = distance
                    best = items[i].idea
                }
            }
        }
        return if (bestDistance < gv.layout.metrics.hitRadius) best else null
    }

    /**
     * The size t of the way from `from` to `to` in each dimension (t is not clamped): the file
     * AppHelpers.kt's interpolatePoint, under the name its callers use.
     */
    @JvmStatic
    fun interpolatePoint(from: Size, to: Size, t: Double): Size = app.input.interpolatePoint(from, to, t)

    @JvmStatic
    fun buildBillingResponse(
        responseCode: Int,
        responseCode2: Int,
        billingResult: BillingResult
    ): zzfb {
        val builder: zzfa = zzfb.zzv()
        val resultBuilder: zzfh = zzfj.zzv()
        resultBuilder.zzj(billingResult.responseCode)
        resultBuilder.zzi(billingResult.debugMessage)
        resultBuilder.zzk(responseCode)
        builder.zzi(resultBuilder)
        builder.zzk(responseCode2)
        return builder.zzc() as zzfb
    }
}
