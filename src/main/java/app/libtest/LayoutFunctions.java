package app.libtest;

import app.view.ClipView;
import app.view.Size;
import app.view.ViewResolver;

import kotlin.jvm.functions.Function2;

public final class LayoutFunctions {
    /**
     * The library test screen's layout: a LibraryTestScene of the group's size.
     */
    public static final Function2<ViewResolver, Size, ClipView> DEFAULT = LibraryTestScene::new;

    private LayoutFunctions() {
    }
}
