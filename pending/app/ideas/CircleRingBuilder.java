/*
 * Supplies a fixed 50 by 50 content area holding small circles whose layout depends on
 * ringSpec.progress. buildViews derives two four-point lists, a square of corners and a line on
 * the y axis, and scales both by 3. It pairs them index by index, hands each pair with the
 * progress to PointMath.interpolate, and turns each result into a circle view offset from the
 * area's center. The node resolved in the constructor is the parent under which each circle's
 * child resolver is created.
 */
package app.ideas;

import android.support.v4.media.InlineHelpers;

import com.brirolia.mindly.crossplatform.generated.CircleDef;
import com.brirolia.mindly.library.GArrayList;
import com.brirolia.mindly.library.generated.GPoint;
import com.brirolia.mindly.library.generated.GView;

import app.view.ContentProvider;
import app.view.GColor;
import app.view.Size;
import app.view.ViewContext;
import app.view.ViewResolver;
import helpers.Checks;
import sequences.CollectionSizes;
import tuples.ValuePair;

import java.util.ArrayList;
import java.util.List;

public final class CircleRingBuilder implements ContentProvider {
    public final ViewContext labelNode;
    public final RingSpec ringSpec;
    public final Size size;

    /**
     * The node comes from resolve(null, null) and later parents each circle's resolver. The
     * content area is fixed at 50 by 50.
     */
    public CircleRingBuilder(ViewResolver viewResolver, RingSpec ringSpec) {
        this.labelNode = viewResolver.resolve(null, null);
        this.ringSpec = ringSpec;
        this.size = new Size(50.0, 50.0);
    }

    @Override
    public final ViewContext getNode() {
        return this.labelNode;
    }

    /**
     * Builds one circle per paired point. Both source lists hold four points, so four views
     * result, in the order of the points.
     */
    @Override
    public final GArrayList buildViews() {
        GColor ringColor = new GColor(0.34509803921568627, 0.35294117647058826, 0.35294117647058826, 1.0);
        List baseSquareCorners = Checks.asList(new GPoint[]{new GPoint(-1.0, -1.0), new GPoint(1.0, -1.0), new GPoint(-1.0, 1.0),
                new GPoint(1.0, 1.0)});
        // Square corners scaled by 3 become (-3,-3), (3,-3), (-3,3) and (3,3).
        Iterable squareSource = new GArrayList(baseSquareCorners).items;
        int squareCount = CollectionSizes.collectionSize(squareSource);
        ArrayList scaledSquareCorners = new ArrayList<>(squareCount);
        for (GPoint baseCorner : (Iterable<GPoint>) squareSource) {
            double x = baseCorner.x * 3.0;
            double y = baseCorner.y * 3.0;
            scaledSquareCorners.add(new GPoint(x, y));
        }
        GArrayList squareCorners = new GArrayList(scaledSquareCorners);
        List baseRectangleCorners = Checks.asList(new GPoint[]{new GPoint(0.0, -3.0), new GPoint(0.0, -1.0), new GPoint(0.0, 1.0),
                new GPoint(0.0, 3.0)});
        // The line points scaled by 3 become (0,-9), (0,-3), (0,3) and (0,9).
        Iterable rectangleSource = new GArrayList(baseRectangleCorners).items;
        int rectangleCount = CollectionSizes.collectionSize(rectangleSource);
        ArrayList scaledRectangleCorners = new ArrayList<>(rectangleCount);
        for (GPoint baseRectangleCorner : (Iterable<GPoint>) rectangleSource) {
            double x = baseRectangleCorner.x * 3.0;
            double y = baseRectangleCorner.y * 3.0;
            scaledRectangleCorners.add(new GPoint(x, y));
        }
        List rectangleCorners = new GArrayList(scaledRectangleCorners).items;
        int rectangleSize = rectangleCorners.size();
        List squareItems = squareCorners.items;
        // Pairs are zipped index by index up to the shorter list, so line point (0,-9) meets
        // square corner (-3,-3), and so on.
        int pairCount = Math.min(rectangleSize, squareItems.size());
        ArrayList pairs = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < pairCount; i++) {
            Object rectangleCorner = rectangleCorners.get(i);
            Object squareCorner = squareItems.get(i);
            pairs.add(new ValuePair(rectangleCorner, squareCorner));
        }
        Iterable pairSource = new GArrayList(pairs).items;
        int positionCount = CollectionSizes.collectionSize(pairSource);
        ArrayList interpolated = new ArrayList<>(positionCount);
        for (ValuePair pair : (Iterable<ValuePair>) pairSource) {
            PointMath pointMath = GeometryHelpers.HELPER;
            GPoint from = (GPoint) pair.first;
            GPoint to = (GPoint) pair.second;
            double progress = this.ringSpec.progress;
            pointMath.getClass();
            // Each line point is the from argument and its square corner the to argument.
            interpolated.add(PointMath.interpolate(from, to, progress));
        }
        GArrayList positions = new GArrayList(interpolated);
        ArrayList views = new ArrayList<>();
        List positionItems = positions.items;
        int count = positionItems.size();
        for (; index < count; index++) {
            GPoint position = (GPoint) positionItems.get(index);
            // Each view gets an id built from "circle-" and its index, resolved under labelNode,
            // so the ids follow the point order.
            String viewId = InlineHelpers.concatInt("circle-", index);
            ViewResolver childResolver = this.labelNode.resolve(viewId);
            // Every circle uses the same 2.0 CircleDef value and the alpha 1.0 color built at the
            // top of the method.
            CircleDef def = new CircleDef(2.0, ringColor);
            DeleteAreaView circleView = new DeleteAreaView(childResolver, def);
            GView view = new GView(circleView);
            // Points are added to size.center(), so they act as offsets from that center.
            view.position = this.size.center().plus(position);
            views.add(view);
        }
        return new GArrayList(views);
    }

    @Override
    public final Size getSize() {
        return this.size;
    }
}
