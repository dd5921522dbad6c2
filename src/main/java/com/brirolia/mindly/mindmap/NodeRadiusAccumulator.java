package com.brirolia.mindly.mindmap;

import java.util.ArrayList;

/**
 * Works out the radius of each level of a mind map whose angles are set. As a visitor it takes the
 * nodes in pre-order, in which the nodes of one depth come in the order of their angles, and keeps
 * for each depth the smallest angle between neighbours, the step from the last node round to the
 * first included. computeRadii then fills radii, one radius per depth; a visit of ComponentAdapter
 * with it (any kind but 15) gives each node the radius of its depth.
 */
public final class NodeRadiusAccumulator implements NodeVisitor {

    public final ArrayList radii = new ArrayList<Double>();

    public final int[] counts;
    public final double[] firstAngles;
    public final double[] lastAngles;
    public final double[] smallestGaps;

    public NodeRadiusAccumulator(int levelCount) {
        counts = new int[levelCount];
        firstAngles = new double[levelCount];
        lastAngles = new double[levelCount];
        smallestGaps = new double[levelCount];
    }

    @Override
    public final void visit(MindmapNode node, int depth) {
        if (counts[depth] == 0) {
            firstAngles[depth] = node.angle;
            smallestGaps[depth] = 2 * Math.PI;
        } else {
            smallestGaps[depth] = Math.min(smallestGaps[depth], node.angle - lastAngles[depth]);
        }
        lastAngles[depth] = node.angle;
        counts[depth]++;
    }

    /**
     * Depth 0 gets 0 and depth 1 firstRadius; each deeper level is levelStep further out than the
     * one above. A level moves further out still when two of its nodes would be closer than
     * nodeSpacing there: with a smallest angle g, the radius is at least nodeSpacing / (2 sin(g/2)).
     */
    public final void computeRadii(double firstRadius, double levelStep, double nodeSpacing) {
        radii.clear();
        for (int depth = 0; depth < counts.length; depth++) {
            if (depth == 0) {
                radii.add(0.0);
                continue;
            }
            double radius = depth == 1 ? firstRadius : (Double) radii.get(depth - 1) + levelStep;
            if (counts[depth] > 1) {
                double gap = Math.min(smallestGaps[depth], 2 * Math.PI - (lastAngles[depth] - firstAngles[depth]));
                if (gap < Math.PI) {
                    radius = Math.max(radius, nodeSpacing / (2 * Math.sin(gap / 2)));
                }
            }
            radii.add(radius);
        }
    }
}
