// Piece of com/brirolia/mindly/highlights/HighlightsPaneView.java: its variants other than the search, the intro's config
// loading, the lock screen and the passcode (0 the idea list with the promo banner, 2 the blurred overlay, 3 the solar
// system container): their constructors and their onDraw and onMeasure branches return to the class when what they
// use compiles.

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.TextView;
import com.brirolia.mindly.base.IdeaView;
import com.brirolia.mindly.base.RoundedButtonView;
import com.brirolia.mindly.base.TextButtonView;
import com.brirolia.mindly.util.CustomFont;
import promo.PromoBannerView;
import java.lang.ref.WeakReference;

// constructors of variants 0 and 2
    public HighlightsPaneView(final IdeaListViewFragment fragment) {
        super(AppGlobals.appContext);
        this.variant = 0;
        this.owner = fragment;
        setFocusableInTouchMode(true);
        setFocusable(true);
        // Starts with no spinner, so onMeasure skips laying one out until one is assigned.
        fragment.waitingSpinner = null;
        final Activity activity = fragment.getActivity();
        fragment.ideaListView = new IdeaListView(activity, fragment);
        addView(fragment.ideaListView);
        final PromoBannerView banner = new PromoBannerView(AppGlobals.appContext);
        // Held weakly, so the banner never keeps the fragment reachable on its own.
        banner.listenerRef = new WeakReference<>(fragment);
        // The title starts empty and is copied into the label just below, so a later title needs
        // its own setText.
        banner.title = "";
        banner.setBackgroundResource(R.drawable.promo_banner_gradient);
        final Typeface closeTypeface = CustomFont.AVENIR_BOOK.typeface;
        final int closeSize = AppGlobals.dpToPx(20.0F);
        // A white "x" button at 20dp, whose taps go to the banner as its delegate.
        final TextButtonView closeButton = new TextButtonView("x", closeTypeface, closeSize, -1, -1, 0, 0);
        banner.closeButton = closeButton;
        closeButton.setDelegate(banner);
        banner.addView(closeButton);
        final TextView titleLabel = new TextView(banner.getContext());
        banner.titleLabel = titleLabel;
        titleLabel.setText(banner.title);
        titleLabel.setTextColor(-1);
        titleLabel.setTypeface(CustomFont.AVENIR_HEAVY.typeface);
        titleLabel.setTextSize(24.0F);
        banner.addView(titleLabel);
        final TextView subtitleLabel = new TextView(banner.getContext());
        banner.subtitleLabel = subtitleLabel;
        subtitleLabel.setText("Tap to see what's new.");
        subtitleLabel.setTextColor(-1);
        subtitleLabel.setTypeface(CustomFont.AVENIR_MEDIUM.typeface);
        subtitleLabel.setTextSize(16.0F);
        banner.addView(subtitleLabel);
        final RoundedButtonView actionButton = RoundedButtonView.create("Discover Mindly 2");
        banner.actionButton = actionButton;
        actionButton.setDelegate(banner);
        banner.addView(actionButton);
        fragment.bannerView = banner;
        addView(fragment.bannerView);
        // The banner starts hidden, so the first layout puts the list right under the status bar
        // instead of under the banner.
        setHidden(fragment.bannerView, true);
    }

    public HighlightsPaneView(final OverlayView overlayView, final Context context) {
        super(context);
        this.variant = 2;
        this.owner = overlayView;
        final ViewProvider viewProvider = overlayView.viewProvider;
        final BlurEffect blurEffect = new BlurEffect();
        // White at alpha 170 of 255, about two thirds opaque, laid over the blur.
        final int overlayColor = Color.argb(170, 255, 255, 255);
        final RenderScript renderScript = RenderScript.create(context);
        blurEffect.renderScript = renderScript;
        blurEffect.blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // ScriptIntrinsicBlur accepts radii only in (0, 25], so 15 is within range.
        blurEffect.blurScript.setRadius(15);
        if (blurEffect.downsampleFactor != 8) {
            blurEffect.downsampleFactor = 8;
            blurEffect.needsUpdate = true;
        }
        blurEffect.overlayColor = overlayColor;
        blurEffect.viewProvider = viewProvider;
        // Set on every path, so the blur is rebuilt on its first draw.
        blurEffect.needsUpdate = true;
        overlayView.blurEffect = blurEffect;
        // A ViewGroup skips onDraw by default; without this the blur in onDraw case 2 would never
        // be drawn.
        setWillNotDraw(false);
    }

// constructor of variant 3
    public HighlightsPaneView(final SolarSystemViewFragment fragment) {
        super(AppGlobals.appContext);
        this.variant = 3;
        this.owner = fragment;
    }

// onDraw, variant 2
            case 2: {
                super.onDraw(canvas);
                // Fills white over whatever super drew, so the blur paints on an opaque base.
                canvas.drawColor(-1);
                // Draw the blurred copy of the provided view at its place below this view
                final OverlayView overlayView = (OverlayView) this.owner;
                final CompositeView masterViewCopy = overlayView.viewProvider.getView();
                if (masterViewCopy != null) {
                    canvas.save();

                    // Offset by both positions so the blur lines up with the provided view. With
                    // this view 40px down in the overlay and the provided view 100px down in its
                    // parent, the canvas shifts by 60px.
                    int overlayViewY = -overlayView.getChildTop(this);
                    int masterViewY = masterViewCopy.superView().getChildTop(masterViewCopy);
                    canvas.translate(0, overlayViewY + masterViewY);
                    overlayView.blurEffect.draw(canvas);
                    canvas.restore();
                }
                return;
            }

// onMeasure: 3, 2 and 0
            case 3: {
                int width = 1000;
                if (View.MeasureSpec.getMode(widthMeasureSpec) != 0) {
                    width = View.MeasureSpec.getSize(widthMeasureSpec);
                }
                int height = 1000;
                if (View.MeasureSpec.getMode(heightMeasureSpec) != 0) {
                    height = View.MeasureSpec.getSize(heightMeasureSpec);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                final SolarSystemViewFragment solarSystemViewFragment = (SolarSystemViewFragment) this.owner;
                if (solarSystemViewFragment.overlayView != null) {
                    this.measureChild(solarSystemViewFragment.overlayView, width, height);
                }
                if (solarSystemViewFragment.ideaEditorView != null && solarSystemViewFragment.solarSystemView != null) {
                    if (AppGlobals.isTabletLayout()) {
                        final BaseBundle editorBundle = solarSystemViewFragment.ideaEditorView.bundle;
                        String pathUrl = editorBundle.getString("fileURL");
                        String pathIdentifier = editorBundle.getString("ideaIdentifier");
                        // On tablets the editor popup is anchored to the idea view found by file
                        // URL and identifier. If none is found, the popup rect is left unchanged.
                        IdeaView ideaV = solarSystemViewFragment.solarSystemView.findIdeaView(pathUrl, pathIdentifier);
                        if (ideaV != null) {
                            final Rect displayRect = new Rect();
                            solarSystemViewFragment.solarSystemView.getChildDisplayRect(ideaV, displayRect);
                            solarSystemViewFragment.ideaEditorView.setPopupRect(displayRect);
                        }
                    }
                    // The editor sits below the status bar and gets the rest of the height.
                    final int top = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
                    this.measureChild(solarSystemViewFragment.ideaEditorView, width, height - top);
                    this.setChildPosition(solarSystemViewFragment.ideaEditorView, 0, top);
                }
                return;
            }
            case 2: {
                int width = 1000;
                if (View.MeasureSpec.getMode(widthMeasureSpec) != 0) {
                    width = View.MeasureSpec.getSize(widthMeasureSpec);
                }
                final OverlayView overlayView = (OverlayView) this.owner;
                this.measureChild(overlayView.contentView, -width, 0);
                // Height follows the content view, so the overlay is only as tall as its content.
                this.setMeasuredDimension(width, overlayView.contentView.getMeasuredHeight());
                return;
            }
            case 0: {
                int width = 1000;
                if (View.MeasureSpec.getMode(widthMeasureSpec) != 0) {
                    width = View.MeasureSpec.getSize(widthMeasureSpec);
                }
                int height = 1000;
                if (View.MeasureSpec.getMode(heightMeasureSpec) != 0) {
                    height = View.MeasureSpec.getSize(heightMeasureSpec);
                }
                final int margin = AppGlobals.spToPx(6);
                final IdeaListViewFragment ideaListViewFragment = (IdeaListViewFragment) this.owner;
                // The banner is measured even while hidden and is inset by the margin on both
                // sides: at width 1080 with a 12px margin it gets 1056px.
                this.measureChild(ideaListViewFragment.bannerView, width - margin * 2, height);
                this.setChildPosition(ideaListViewFragment.bannerView, margin, margin);
                if (!ideaListViewFragment.bannerView.isHidden()) {
                    // The list starts right at the banner's bottom edge and fills to the bottom.
                    // With a 120px banner, 12px margin and height 1000, the list top is 132 and
                    // its height 868.
                    final int listHeight = height - ideaListViewFragment.bannerView.getMeasuredHeight() - margin;
                    final int listTop = ideaListViewFragment.bannerView.getMeasuredHeight() + margin;
                    this.measureChild(ideaListViewFragment.ideaListView, width, listHeight);
                    this.setChildPosition(ideaListViewFragment.ideaListView, 0, listTop);
                } else {
                    Integer statusBarHeight = this.getResources().getDimensionPixelSize(this.getResources().getIdentifier("status_bar_height", "dimen", "android"));
                    // A non-positive size counts as absent and triggers the 28dp fallback.
                    if (statusBarHeight <= 0) {
                        statusBarHeight = null;
                    }
                    int listTop;
                    if (statusBarHeight != null) {
                        listTop = statusBarHeight;
                    } else {
                        listTop = (int) (this.getResources().getDisplayMetrics().density * 28.0f);
                    }
                    final int listHeight = height - listTop;
                    this.measureChild(ideaListViewFragment.ideaListView, width, listHeight);
                    this.setChildPosition(ideaListViewFragment.ideaListView, 0, listTop);
                }
                if (ideaListViewFragment.waitingSpinner != null) {
                    // The spinner is centred in the full view.
                    this.measureChild(ideaListViewFragment.waitingSpinner, -width, -height);
                    this.setChildCenter(ideaListViewFragment.waitingSpinner, width / 2, height / 2);
                }
                if (ideaListViewFragment.exampleView != null) {
                    this.measureChild(ideaListViewFragment.exampleView, width, height);
                }
                if (ideaListViewFragment.overlayView != null) {
                    this.measureChild(ideaListViewFragment.overlayView, width, height);
                }
                if (ideaListViewFragment.ideaEditorView != null) {
                    if (AppGlobals.isTabletLayout()) {
                        ideaListViewFragment.ideaEditorView.bundle.getString("fileURL");
                    }
                    Integer statusBarHeight;
                    if ((statusBarHeight = this.getResources().getDimensionPixelSize(this.getResources().getIdentifier("status_bar_height", "dimen", "android"))) <= 0) {
                        statusBarHeight = null;
                    }
                    int editorTop;
                    if (statusBarHeight != null) {
                        editorTop = statusBarHeight;
                    } else {
                        editorTop = (int) (this.getResources().getDisplayMetrics().density * 28.0f);
                    }
                    // The editor covers everything below the status bar.
                    this.measureChild(ideaListViewFragment.ideaEditorView, width, height - editorTop);
                    this.setChildPosition(ideaListViewFragment.ideaEditorView, 0, editorTop);
                }
