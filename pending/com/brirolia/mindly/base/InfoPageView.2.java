// Piece of com/brirolia/mindly/base/InfoPageView.java: the credits, help and legal-notices pages
// constructors; they return to the class when CreditsViewActivity, HelpViewFragment and
// LegalNoticesActivity compile (the legal page also needs `import util.MindmapUtils;`, and the
// help page reads `AppGlobals.localStrings.language`).
    public InfoPageView(final CreditsViewActivity creditsViewActivity) {
        super(AppGlobals.appContext);
        mode = 0;
        this.host = creditsViewActivity;
        setBackground(AppGlobals.createPatternBackground());

        header = new CloseBar();
        header.setDelegate(creditsViewActivity);
        header.setTitle(AppGlobals.getLocalString("Choice.Credits", "Credits"));

        addView(header);
        body = new WebView(getContext());
        ((WebView) body).loadUrl("file:///android_asset/credits.html");

        addView((WebView) body);

        // Moving the header last in child order draws it above the body.
        bringChildToFront(header);
    }

    public InfoPageView(HelpViewFragment fragment) {
        super(AppGlobals.appContext);
        mode = 1;
        this.host = fragment;

        header = new CloseBar();
        header.setDelegate(fragment);
        header.setTitle(AppGlobals.getLocalString("InfoView:Title", "Help"));

        addView(header);
        // The help page is loaded from an asset folder chosen by the current language.
        body = new WebView(getContext());
        ((WebView) body).loadUrl("file:///android_asset/lang_" + (String) AppGlobals.localStrings.language + "/help.html");

        addView((WebView) body);

        bringChildToFront(header);
    }

    /**
     * Reads the legal text synchronously from assets. A read failure is logged and rethrown, so
     * construction fails instead of showing an empty page.
     */
    public InfoPageView(final LegalNoticesActivity legalNoticesActivity) {
        super(AppGlobals.appContext);
        mode = 2;
        this.host = legalNoticesActivity;
        setBackground(AppGlobals.createPatternBackground());

        header = new CloseBar();
        header.setDelegate(legalNoticesActivity);
        header.setTitle(AppGlobals.getLocalString("Choice.LegalNotices", "Legal Notices"));

        addView(header);

        body = new TextView(getContext());
        InputStream in = null;
        String bodyText;
        try {
            in = legalNoticesActivity.getAssets().open("legal.txt");
            bodyText = MindmapUtils.readAllText(in);
        } catch (Exception e) {
            Logger.logException("LegalNoticesActivity", "Failed to read contents of legal notices", e);
            throw new RuntimeException(e);
        } finally {
            // Closing in finally covers the failure path too; errors from close are dropped so
            // they cannot replace the read result or the original exception.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }

        ((TextView) body).setText(bodyText);
        ((TextView) body).setTypeface(Typeface.MONOSPACE);
        ((TextView) body).setTextColor(ColorPalette.GRAY_20.argb);
        ((TextView) body).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppGlobals.spToPx(12));
        ((TextView) body).setMovementMethod(new ScrollingMovementMethod());

        addView((TextView) body);
    }

