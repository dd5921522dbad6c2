/*
 * Shows a picture full-screen under a title bar with a close action and a menu button, and hands
 * results back through the owning fragment. Closing pops the fragment off the back stack. When the
 * fragment reports a loaded image and a preview bitmap exists, closing also encodes the preview as
 * PNG, hashes it and uploads it through the persistence controller. The menu button opens a popup
 * for picking or capturing an image, and triggerGlimpses adds a spinner while the preview is not
 * ready. The fragment holds the spinner and text view that onMeasure lays out, so both classes
 * share that state.
 */
package com.brirolia.mindly.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.callback.ImageSaveCallback;
import app.color.ContentHash;
import app.crashlytics.EventBundleHolder;
import app.document.PersistenceController;
import app.util.AppController;
import app.util.Logger;

import com.brirolia.mindly.highlights.AppGlobals;
import com.brirolia.mindly.highlights.ButtonListener;
import com.brirolia.mindly.highlights.CustomButton;
import com.brirolia.mindly.highlights.DualImageButton;
import com.brirolia.mindly.highlights.HighlightBitmapListener;
import com.brirolia.mindly.highlights.IconAsset;
import com.brirolia.mindly.highlights.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public final class PictureView extends CompositeView implements OnCloseListener, ButtonListener {
   public final DualImageButton menuButton;
   public final PictureImageView imageView;
   public final CloseBar titleBar;
   public final PictureViewFragment fragment;

   public PictureView(PictureViewFragment fragment, Context context) {
      super(context);
      this.fragment = fragment;
      this.setBackground(AppGlobals.createPatternBackground());
      this.imageView = new PictureImageView(this.getContext());
      this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      this.addView(this.imageView);
      this.titleBar = new CloseBar();
      // The bar reports its close action to onClose through this delegate.
      this.titleBar.setDelegate(this);
      this.titleBar.setTitle(AppGlobals.getLocalString("PhotoView:Title", "Image"));
      this.addView(this.titleBar);
      this.menuButton = CustomButton.create(IconAsset.SMALL_ADD_CONTENT_ICON, IconAsset.SMALL_ADD_CONTENT_ICON_ACTIVE);
      // Presses of the menu button come back to buttonPressed.
      this.menuButton.setDelegate(this);
      this.addView(this.menuButton);
   }

   @Override
   public final void onClose() {
      Logger.logInfo("PictureViewFragment", ">>pleaseCloseTheView");
      PictureViewFragment fragment = this.fragment;
      MainActivity activity = (MainActivity)fragment.getActivity();
      // The activity and preview are read before the back stack is popped below. The preview comes
      // from the activity's picture state, not from the image view.
      Bitmap bitmap = ((MainActivity)fragment.getActivity()).getPictureState().preview;
      // The fragment's imageLoaded flag is what marks the result as pending and gates the upload.
      boolean imagePending = fragment.imageLoaded;
      // This fragment's own entry is popped as well.
      activity.getFragmentManager().popBackStack(fragment.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
      EventBundleHolder eventBundleHolder = new EventBundleHolder();
      eventBundleHolder.extras = fragment.getArguments().getBundle("luggage");
      eventBundleHolder.pending = imagePending;
      // Upload happens only when an image was loaded and a preview bitmap exists. Otherwise the
      // holder gets an AppController handler and nothing is uploaded.
      if(imagePending && bitmap != null) {
         ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
         // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
         byte[] byteArray = outputStream.toByteArray();
         // The SHA-1 of the PNG bytes keys both the highlight listener and the upload, so
         // identical pixels encoded the same way give the same key.
         ContentHash contentHash = ContentHash.ofSha1(byteArray);
         // The same byte array that was hashed is streamed to the upload, so the stored content
         // matches its key.
         ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
         eventBundleHolder.eventHandler = new HighlightBitmapListener(activity, bitmap, contentHash);
         PersistenceController persistenceController = PersistenceController.getInstance();
         ImageSaveCallback imageSaveCallback = new ImageSaveCallback(activity, eventBundleHolder, contentHash, 7);
         persistenceController.state.uploadAttachment(contentHash, byteArrayInputStream, imageSaveCallback);
      } else {
         eventBundleHolder.eventHandler = new AppController(activity, 17);
      }
   }

   @Override
   public final void buttonPressed(CustomButton button) {
      Logger.logInfo("PictureViewFragment", ">>buttonPressed in Callback");
      DualImageButton menuButton = this.menuButton;
      // Only the menu button is handled; presses from any other button are ignored.
      if(button == menuButton) {
         Logger.logInfo("PictureViewFragment", "mOpenMenuButton was pressed");
         PictureViewFragment fragment = this.fragment;
         PictureCaptureUtility captureUtility = fragment.activityResultHandler;
         Activity activity = fragment.getActivity();
         PictureView pictureView = fragment.pictureView;
         Logger.logInfo("PictureCaptureUtility", ">>showMenuFromView");
         // The popup is anchored to the menu button, and its click listener receives the
         // fragment's capture utility, activity and picture view.
         PopupMenu menu = new PopupMenu(AppGlobals.appContext, menuButton);
         menu.setOnMenuItemClickListener(new PictureMenuItemListener(captureUtility, activity, pictureView));
         menu.getMenu().add(AppGlobals.getLocalString("Choice.SelectImage", "Select image"));
         // The photo choice is offered only when the device reports a camera feature, so the menu
         // has one or two items.
         if(AppGlobals.appContext.getPackageManager().hasSystemFeature("android.hardware.camera")) {
            menu.getMenu().add(AppGlobals.getLocalString("Choice.TakePhoto", "Take photo"));
         }
         menu.show();
      }
   }

   /** Shows the fragment's spinner while its picture is still on its way. */
   public final void triggerGlimpses() {
      PictureViewFragment fragment = this.fragment;
      // Requiring progressBar to be null keeps repeated calls from adding a second spinner. A
      // detached fragment or a ready preview also skips it.
      if (fragment.getActivity() != null && fragment.progressBar == null
            && !((MainActivity) fragment.getActivity()).getPictureState().isPreviewReady) {
         fragment.progressBar = new ProgressBar(this.getContext());
         fragment.progressBar.setIndeterminate(true);
         // The spinner is stored on the fragment, which is where onMeasure looks it up.
         this.addView(fragment.progressBar);
      }
   }

   public final void updateBitmap(Bitmap newBitmap) {
      Logger.logInfo("PictureViewFragment", ">>updateBitmap: bitmap=" + newBitmap);
      this.imageView.setImageBitmap(newBitmap);
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = 1000;
      // Either dimension falls back to 1000 px when its spec is UNSPECIFIED.
      if(MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
         width = MeasureSpec.getSize(widthMeasureSpec);
      }

      int height = 1000;
      if(MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
         height = MeasureSpec.getSize(heightMeasureSpec);
      }

      CloseBar titleBar = this.titleBar;
      this.measureChild(titleBar, width, 0);
      this.setChildPosition(titleBar, 0, 0);
      int childMargin = AppGlobals.dpToPx(5.0F);
      DualImageButton menuButton = this.menuButton;
      this.measureChild(menuButton, 0, 0);
      // The menu button sits 5dp in from the right edge, centred vertically on the title bar.
      this.setMiddleRightPosition(menuButton, width - childMargin, this.getChildCenterY(titleBar));
      // The image fills the space under the title bar. With height 1000 and a 120 px bar, it is
      // measured 880 high and placed at y = 120.
      int newHeight = height - titleBar.getMeasuredHeight();
      PictureImageView imageView = this.imageView;
      this.measureChild(imageView, width, newHeight);
      this.setChildPosition(imageView, 0, this.getChildBottom(titleBar));
      PictureViewFragment fragment = this.fragment;
      ProgressBar progressBar = fragment.progressBar;
      if(progressBar != null) {
         this.measureChild(progressBar, -width, -height);
         // Spinner and text view are both centred on the whole view, not on the image area below
         // the bar, so when both exist they overlap.
         this.setChildCenter(fragment.progressBar, width / 2, height / 2);
      }

      TextView titleView = fragment.textView;
      if(titleView != null) {
         this.measureChild(titleView, -width, -height);
         this.setChildCenter(fragment.textView, width / 2, height / 2);
      }

      this.setMeasuredDimension(width, height);
   }
}
