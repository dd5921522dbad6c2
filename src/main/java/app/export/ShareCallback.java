/*
 * Finishes a share request once the attachments have been generated. Both modes first take down
 * the progress bar and re-enable the sharing panel. Mode 0 then opens a send chooser over all
 * attachments, and any other mode opens the first attachment in a viewer app. ShareMenuView passes
 * the same list to SharingContentView.share and to this callback, so the callback reads whatever
 * share put into it. Failures are logged and reported by toast rather than thrown.
 */
package app.export;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ProgressBar;

import app.color.Idea;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.PairHolder;

import com.brirolia.mindly.highlights.AppGlobals;

import java.util.ArrayList;
import java.util.List;

public final class ShareCallback implements BooleanCallback {
    /**
     * 0 selects the send flow; every other value selects the open-in flow.
     */
    public final int mode;

    public final SharingContentView content;

    /**
     * The list object also handed to SharingContentView.share; in the open-in flow its elements
     * are read as PairHolder pairs of format and URI.
     */
    public final ArrayList attachments;

    public ShareCallback(SharingContentView sharingContentView, ArrayList arrayList, int mode) {
        this.mode = mode;
        content = sharingContentView;
        attachments = arrayList;
    }

    @Override
    public final void onResult(boolean result) {
        int i = mode;
        ArrayList attachments = this.attachments;
        SharingContentView content = this.content;
        switch (i) {
            case 0:
                // The progress bar is non-null only while a request runs; clearing it and
                // re-enabling the panel lets the menu accept actions again.
                ProgressBar progressBar = content.progressBar;
                if (progressBar != null) {
                    content.removeView(progressBar);
                    content.progressBar = null;
                    content.setEnabled(true);
                    content.scrollView.setEnabled(true);
                    content.itemList.setEnabled(true);
                    content.shareBar.setEnabled(true);
                }
                if (result) {
                    SharingFragment fragment = (SharingFragment) content.delegate.get();
                    try {
                        // When the result is success but the list is empty, the error is only
                        // logged; no toast is shown in this flow.
                        if (attachments.isEmpty()) {
                            Logger.logError("SharingViewFragment", "LOGIC ERROR: Cannot share without attachments");
                            return;
                        }
                        // One attachment uses ACTION_SEND and the singular body text; two or more
                        // use ACTION_SEND_MULTIPLE.
                        boolean result2 = attachments.size() == 1;
                        String format = "See attached files.";
                        if (result2) {
                            format = "See attached file.";
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("About '");
                        Idea idea = fragment.idea;
                        stringBuilder.append(idea == null ? "" : idea.getTitle());
                        stringBuilder.append("'");
                        // e.g. an idea titled 'Trip' gives the subject About 'Trip'; without an
                        // idea the quotes stay empty.
                        String subject = stringBuilder.toString();
                        Intent intent;
                        if (result2) {
                            intent = new Intent("android.intent.action.SEND");
                        } else {
                            intent = new Intent("android.intent.action.SEND_MULTIPLE");
                        }
                        SharingFragment.putShareExtras(intent, attachments);
                        PackageManager packageManager = fragment.getActivity().getPackageManager();
                        // Resolves every activity able to take the generic intent, so that
                        // explicit copies can be built for selected packages.
                        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
                        List arrayList = new ArrayList();
                        // Gmail (and Evernote for a single file) get extra intents with subject and body prefilled
                        for (int i1 = 0; i1 < queryIntentActivities.size(); i1++) {
                            ResolveInfo info = queryIntentActivities.get(i1);
                            String packageName = info.activityInfo.packageName;
                            boolean isGmail = packageName.contains("android.gm");
                            boolean isEvernote = packageName.contains("com.evernote");
                            Intent targetIntent;
                            String labelSuffix;
                            // Packages whose name contains 'android.gm' always get a copy;
                            // 'com.evernote' packages get one only for a single attachment. Only
                            // the 'android.gm' copy also carries the body text.
                            if (!isGmail && (!isEvernote || !result2)) {
                                targetIntent = null;
                                labelSuffix = "";
                            } else {
                                targetIntent = new Intent(result2 ? "android.intent.action.SEND"
                                        : "android.intent.action.SEND_MULTIPLE");
                                targetIntent.putExtra("android.intent.extra.SUBJECT", subject);
                                if (isGmail) {
                                    targetIntent.putExtra("android.intent.extra.TEXT", format);
                                }
                                SharingFragment.putShareExtras(targetIntent, attachments);
                                labelSuffix = "   \ud83d\udcdd\ud83d\udcce";
                            }
                            if (targetIntent != null) {
                                targetIntent.setPackage(packageName);
                                // Pinning both package and component makes the copy open exactly
                                // the resolved activity; the label suffix tells this entry apart
                                // from the generic one.
                                targetIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                                arrayList.add(new LabeledIntent(targetIntent, packageName,
                                        info.loadLabel(packageManager) + labelSuffix, info.icon));
                            }
                        }
                        LabeledIntent[] intentArr = new LabeledIntent[arrayList.size()];
                        arrayList.toArray(intentArr);
                        // The chooser wraps the generic intent and lists the labeled explicit
                        // intents as extra initial entries.
                        intent = Intent.createChooser(intent, AppGlobals.getLocalString("Choice.Share", "Share"));
                        intent.putExtra("android.intent.extra.INITIAL_INTENTS", intentArr);
                        fragment.startActivity(intent);
                        return;
                    } catch (Exception e) {
                        Logger.logException("SharingViewFragment", "ERROR: Could not send email", e);
                        AppGlobals.showToast(AppGlobals.getLocalString("GenericErrorSituation:Message", "Something went wrong"));
                        return;
                    }
                }
                AppGlobals.showToast("Failed to generate attachments");
                return;
            default:
                ProgressBar progressBar2 = content.progressBar;
                if (progressBar2 != null) {
                    content.removeView(progressBar2);
                    content.progressBar = null;
                    content.setEnabled(true);
                    content.scrollView.setEnabled(true);
                    content.itemList.setEnabled(true);
                    content.shareBar.setEnabled(true);
                }
                if (result) {
                    if (!attachments.isEmpty()) {
                        // Only the first attachment is opened. When its format is
                        // ExportFormat.Mindly, the method returns without opening anything or
                        // showing a toast.
                        PairHolder pairHolder = (PairHolder) attachments.get(0);
                        if (pairHolder.first != ExportFormat.Mindly) {
                            SharingFragment fragment = (SharingFragment) content.delegate.get();
                            ExportFormat format = (ExportFormat) pairHolder.first;
                            Uri uri = (Uri) pairHolder.second;
                            String str = "Something went wrong";
                            Logger.logInfo("SharingViewFragment", ">>pleaseOpenInOtherApp: type=" + format + " uri=" + uri);
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                // The format's MIME type lets the system pick a matching viewer,
                                // e.g. application/pdf for PDF.
                                intent.setDataAndType(uri, format.mimeType);
                                // The viewer activity is not
                                // kept in the history stack, and may read the shared file.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                fragment.startActivity(intent);
                                return;
                            } catch (ActivityNotFoundException e2) {
                                Logger.logException("SharingViewFragment", "ERROR: Could not open " + format + " via intent", e2);
                                str = "No application found to open " + format.name();
                            } catch (Exception e3) {
                                Logger.logException("SharingViewFragment", "ERROR: Could not open " + format + " via intent", e3);
                                str = AppGlobals.getLocalString("GenericErrorSituation:Message", str);
                            }
                            AppGlobals.showToast(str);
                            return;
                        }
                        return;
                    }
                }
                // Reached on failure, and also when success comes with an empty list.
                AppGlobals.showToast("Failed to generate attachments");
                return;
        }
    }
}
