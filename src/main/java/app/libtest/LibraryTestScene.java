/*
 * Builds a fixed test scene of four image buttons at x=100, stepping y by 50 from 100 to 250. Each
 * button is bound to a child node that is resolved by name from the root context. In order, the
 * buttons are plain, wrapped with background, corner radius and shadow, wrapped the same way with
 * a border added, and clipped. getNode and getSize return the root context and the size given at
 * construction.
 */
package app.libtest;

import com.brirolia.mindly.crossplatform.generated.ImageButtonViewDef;
import com.brirolia.mindly.library.GArrayList;
import com.brirolia.mindly.library.generated.ClipGV;
import com.brirolia.mindly.library.generated.GPoint;
import com.brirolia.mindly.library.generated.GView;
import com.brirolia.mindly.library.generated.WrapperGV;

import app.ideas.ImageButtonBinding;
import app.view.ClipView;
import app.view.ContentProvider;
import app.view.GBorder;
import app.view.GColor;
import app.view.ViewResolver;
import app.view.Rect2;
import app.view.Shadow;
import app.view.Size;
import app.view.ViewContext;

import java.util.ArrayList;

public final class LibraryTestScene implements ContentProvider, ClipView {
	public final Size size;
	public final ViewContext root;

	public LibraryTestScene(ViewResolver nodeFactory, Size size) {
		this.size = size;
		// Resolved once with two null arguments, then reused as the parent for every button's node
		// lookup.
		this.root = nodeFactory.resolve(null, null);
	}

	@Override
	public final ViewContext getNode() {
		return this.root;
	}

	@Override
	public final GArrayList buildViews() {
		ArrayList arrayList = new ArrayList();
		// All four buttons share the same icon pair and differ only in node key: adder, gvA, gvB,
		// gvC.
		GView gV = new GView(new ImageButtonBinding(this.root.resolve("adder"), new ImageButtonViewDef(null, "ACCEPT_ICON", "ACCEPT_ICON_ACTIVE")));
		gV.position = new GPoint(100.0, 100.0);
		arrayList.add(gV);
		ImageButtonBinding imageButtonBinding = new ImageButtonBinding(this.root.resolve("gvA"), new ImageButtonViewDef(null, "ACCEPT_ICON", "ACCEPT_ICON_ACTIVE"));
		GColor gColor = new GColor(0.0, 0.0, 1.0, 1.0);
		GColor gColor2 = new GColor(0.0, 0.0, 0.0, 0.2);
		Shadow shadow = new Shadow(gColor2, 3.0, new GPoint(0.0d, 4.0d), 0.5);
		// Every argument after the content is left at its default, null.
		WrapperGV wrapperGV = new WrapperGV(imageButtonBinding, null, null, null, null, null, null, null, null).withCornerRadius(2.0).withShadow(shadow).withBackgroundColor(gColor);
		GView gV2 = new GView(wrapperGV);
		gV2.position = new GPoint(100.0, 150.0);
		arrayList.add(gV2);
		ImageButtonBinding imageButtonBinding2 = new ImageButtonBinding(this.root.resolve("gvB"), new ImageButtonViewDef(null, "ACCEPT_ICON", "ACCEPT_ICON_ACTIVE"));
		GColor gColor3 = new GColor(0.0, 0.0, 1.0, 1.0);
		GColor gColor4 = new GColor(0.0, 0.0, 0.0, 0.2);
		Shadow shadow2 = new Shadow(gColor4, 3.0, new GPoint(0.0d, 4.0d), 0.5);
		// Same as gvA's wrapper except the corner radius is 4.0 instead of 2.0.
		WrapperGV wrapperGV2 = new WrapperGV(imageButtonBinding2, null, null, null, null, null, null, null, null).withCornerRadius(4.0).withShadow(shadow2).withBackgroundColor(gColor3);
		GBorder gBorder = new GBorder(4.0d, new GColor(1.0, 1.0, 1.0, 1.0));
		// Copies every field of wrapperGV2 unchanged except the eighth argument, which becomes
		// gBorder, so this button keeps radius 4, the shadow and the background and gains the
		// border.
		WrapperGV borderedWrapperGV = new WrapperGV(wrapperGV2.content, wrapperGV2.padding, wrapperGV2.shadow, wrapperGV2.backgroundColor, wrapperGV2.cornerRadius, wrapperGV2.opacity, wrapperGV2.minSize, gBorder, wrapperGV2.identifier);
		GView gV3 = new GView(borderedWrapperGV);
		gV3.position = new GPoint(100.0, 200.0);
		arrayList.add(gV3);
		// The only button wrapped in ClipGV instead of WrapperGV.
		GView gV4 = new GView(new ClipGV(new ImageButtonBinding(this.root.resolve("gvC"), new ImageButtonViewDef(null, "ACCEPT_ICON", "ACCEPT_ICON_ACTIVE")), new Rect2(5.0d, 0.0d, (double)24, (double)24)));
		gV4.position = new GPoint(100.0, 250.0);
		arrayList.add(gV4);
		// Returned in insertion order, so the list runs from y=100 to y=250.
		return new GArrayList(arrayList);
	}

	@Override
	public final Size getSize() {
		return this.size;
	}
}
