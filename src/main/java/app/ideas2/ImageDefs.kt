/*
 * Builds the ImageDef for an image name, matched without regard to case. Four names map to icon
 * assets, which are sized at half their pixel size. PLUS_BUTTON maps to an orientation mask that
 * is built on first need and sized by the layout scale, and any other name throws.
 */
package app.ideas2

import android.graphics.Bitmap
import app.util.Logger
import app.view.Size
import com.brirolia.mindly.base.PlanetMasks
import com.brirolia.mindly.crossplatform.generated.ImageDef
import com.brirolia.mindly.highlights.AppGlobals
import com.brirolia.mindly.highlights.IconAsset
import java.util.Locale

fun imageDefFor(imageName: String): ImageDef {
    val name = imageName.uppercase(Locale.ROOT)
    val asset = when (name.uppercase(Locale.getDefault())) {
        "ACCEPT_ICON" -> IconAsset.ACCEPT_ICON
        "ACCEPT_ICON_ACTIVE" -> IconAsset.ACCEPT_ICON_ACTIVE
        "BLACK.PDF" -> IconAsset.DELETE_AREA
        "HAMBURGER" -> IconAsset.HAMBURGER_ICON
        else -> null
    }
    if (asset != null) {
        // Integer halving drops odd pixels, so a 97 by 64 asset gives 48 by 32.
        return ImageDef(
            size = Size(
                (asset.width / 2).toDouble(),
                (asset.height / 2).toDouble(),
            ),
            bitmap = asset.bitmap2,
        )
    }
    // The exception message carries the name exactly as passed in, before uppercasing.
    if (name != "PLUS_BUTTON") {
        throw IllegalArgumentException("Unknown image $imageName")
    }
    // Landscape and portrait each read their own mask and call buildMasks only while that mask is
    // null; a failure is logged and rethrown as a RuntimeException.
    val bitmap: Bitmap = if (AppGlobals.isLandscape()) {
        if (PlanetMasks.landscapeMask == null) {
            try {
                PlanetMasks.buildMasks()
            } catch (e: Exception) {
                Logger.logException("Data", "ERROR: Failed to load bitmap asset > should never happen", e)
                throw RuntimeException("ERROR: Failed to load bitmap asset > should never happen", e)
            }
        }
        PlanetMasks.landscapeMask
    } else {
        if (PlanetMasks.portraitMask == null) {
            try {
                PlanetMasks.buildMasks()
            } catch (e: Exception) {
                Logger.logException("Data", "ERROR: Failed to load bitmap asset > should never happen", e)
                throw RuntimeException("ERROR: Failed to load bitmap asset > should never happen", e)
            }
        }
        PlanetMasks.portraitMask
    }
    // Pixel size is divided by layoutScale, so a 300 pixel wide mask at scale 2 is 150 wide.
    return ImageDef(
        size = Size(
            bitmap.width.toDouble() / AppGlobals.layoutScale,
            bitmap.height.toDouble() / AppGlobals.layoutScale,
        ),
        bitmap = bitmap,
    )
}
