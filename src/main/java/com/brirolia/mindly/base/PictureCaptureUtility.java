/*
 * Gets a picture either from a URI in an activity result or from a camera photo written to a temp
 * file, and decodes it into a downsampled Bitmap paired with its EXIF orientation. createImageFile
 * reserves the photo file in the static pendingPhotoFile, and handleActivityResult routes results
 * by request code. The capture path decodes that file, asks the media scanner to index it and
 * clears it. The host is held weakly and gets results through deliverResult.
 */
package com.brirolia.mindly.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;

import androidx.emoji2.text.ByteBufferWrapper;
import androidx.lifecycle.DelegateHolder;
import com.brirolia.mindly.highlights.AppGlobals;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.StringConcat;
import app.util.AppController;
import app.util.BooleanCallback;
import app.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
  Class to handle communication with the operating system to obtain a new picture.
 */

public final class PictureCaptureUtility {

    /**
     * Static, so every instance shares it; createImageFile sets it, and handleImageCaptureResult
     * clears it only after an OK result, so a non-OK result leaves the earlier file in place.
     */
    public static File pendingPhotoFile;
    /**
     * Weak, so this object does not keep the host alive; every use calls get() and casts the
     * result to PictureCaptureHost.
     */
    public final WeakReference callbackRef;


    public PictureCaptureUtility(final PictureCaptureHost captureHost) {
        this.callbackRef = new WeakReference(captureHost);
    }


    /**
     * The name prefix holds the current time as yyyyMMdd_HHmmss; createTempFile appends a unique
     * part and .jpg and creates the empty file, so two calls in the same second still get separate
     * files, and the new file replaces any earlier pendingPhotoFile.
     */
    public static File createImageFile(PictureCaptureUtility utility, Context context) throws IOException {
        String imageFileName = StringConcat.concat("JPEG_", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), "_");
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            // getExternalFilesDir can return null when storage is unavailable; that failure is
            // only logged here, and createTempFile with a null directory uses the default
            // temporary-file directory.
            storageDir.mkdirs();
        } catch (Throwable e) {
            Log.w("ExternalStorage", "Error trying to ensure " + storageDir, e);
        }
        // If createTempFile throws, the IOException reaches the caller and pendingPhotoFile keeps
        // its old value.
        return pendingPhotoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
    }


    public static void requestCameraPermission(Activity activity, ViewGroup view, BooleanCallback ok) {

        // Shows a snackbar over view when any requested permission is denied, with a button that
        // opens the app settings.
        SnackbarOnAnyDeniedMultiplePermissionsListener snackbarListener =
                                SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with(view, "We need your permission to select image")
                                .withOpenSettingsButton("Settings")
                                .withCallback(new CompositeViewStub())
                                .build();

        PermissionsListener compositeListener = new PermissionsListener(ok);

        // Dexter reports each result to both the snackbar listener and the PermissionsListener
        // wrapping ok; only CAMERA is requested.
        CompositeMultiplePermissionsListener listener = new CompositeMultiplePermissionsListener(snackbarListener, compositeListener) ;

        Dexter.withContext(activity)
                .withPermissions("android.permission.CAMERA")
                .withListener(listener)
                .check();

    }


    /**
     * Always ends with deliverResult, passing null unless resultCode is RESULT_OK and a
     * pending file exists.
     */
    public final void handleImageCaptureResult(int resultCode, Intent data) {

        DelegateHolder objectHolder = null;

        Logger.logInfo("PictureCaptureUtility", ">>handleRequestImageCaptureResult: resultCode=" + resultCode + " data=" + data);

        if (resultCode == Activity.RESULT_OK) {
            if (pendingPhotoFile != null) {
                // Create a picture from the file we got
                Uri meta = Uri.fromFile(pendingPhotoFile);
                // Decoded with the application context; a failed decode gives a null holder rather
                // than an exception.
                objectHolder = getBitmapFromUri(AppGlobals.appContext, meta);

                // This enables the real image to show up in the gallery
                String filePath = pendingPhotoFile.getAbsolutePath();
                try {
                    Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri contentUri = Uri.fromFile(new File(filePath));
                    scanIntent.setData(contentUri);
                    // Any failure building or sending the scan broadcast, including a missing
                    // host, is logged, and the result is still delivered below.
                    Activity activity = ((PictureCaptureHost) this.callbackRef.get()).getActivity();
                    activity.sendBroadcast(scanIntent);
                } catch (Exception e) {
                    Logger.logException("PictureCaptureUtility", "Could not add image to photo gallery", e);
                }
                pendingPhotoFile = null;
            }
        }

        ((PictureCaptureHost) this.callbackRef.get()).deliverResult(objectHolder);
    } // handleRequestImageCaptureResult(...)


    /**
     * Every exception from either path, including one thrown by the host's deliverResult, is
     * caught and logged here and does not reach the caller.
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logInfo("PictureCaptureUtility", ">>onActivityResult: resultCode=" + resultCode + " data=" + data);

        try {
            // Code 787899 decodes the URI in data and delivers only a non-null holder, so a
            // canceled or failed pick delivers nothing, unlike code 34672, which always delivers,
            // possibly null.
            if (requestCode == 787899) {
                DelegateHolder objectHolder = null;
                if (resultCode == Activity.RESULT_OK) {
                    Activity activity = ((PictureCaptureHost) this.callbackRef.get()).getActivity();
                    Logger.logInfo("PictureCaptureUtility", ">>getBitmapFromMediaData");
                    // A null data intent makes getData throw, and the outer catch logs it.
                    objectHolder = getBitmapFromUri(activity, data.getData());
                }

                if (objectHolder != null) {
                    ((PictureCaptureHost) this.callbackRef.get()).deliverResult(objectHolder);
                }
            } else if (requestCode == 34672) {
                handleImageCaptureResult(resultCode, data);
            } else {
                // Unknown request codes are only logged; the host gets no result.
                Logger.logWarning("PictureCaptureUtility", "WARNING: Got activity result for unknown requestCode=" + requestCode);
            }
        } catch (Exception e) {
            Logger.logException("PictureCaptureUtility", "onActivityResult - got exception", e);
        }

    } // handleActivityResult(...)


    /**
     * A null URI, or any exception while opening or decoding, yields null; the stream is closed in
     * every case and close errors are ignored.
     */
    public static DelegateHolder getBitmapFromUri(Context context, Uri uri) {

        DelegateHolder captureResult = null;
        Logger.logInfo("PictureCaptureUtility", ">>getBitmapFromURI");

        InputStream imageInputStream = null;

        try {
            if (uri == null){
                Logger.logError("PictureCaptureUtility", "Could not read image - data did not contain uri");
            }
            else {
                try {
                    imageInputStream = context.getContentResolver().openInputStream(uri);
                    // The holder can carry a null bitmap when BitmapFactory cannot decode the
                    // data, because decodeOrientedBitmap does not check the result.
                    captureResult = decodeOrientedBitmap(imageInputStream);
                }
                catch (Exception e) {
                    Logger.logException("PictureCaptureUtility", "Could not read image from media data", e);
                }
            }
        } // try
        finally {
            if (imageInputStream != null) {
                try {
                    imageInputStream.close();
                }
                catch (Exception ignored) {
                }
            }

        } // finally

        return(captureResult);

    } // getBitmapFromUri(...)


    /**
     * Reads one stream three times using mark and reset: once for bounds, once for the header,
     * once for pixels. Header parse problems are logged and give orientation -1, while IOException
     * from the stream or reset, and index errors from a malformed EXIF block, reach the caller.
     */
    public static DelegateHolder decodeOrientedBitmap(InputStream is) throws IOException {
        final int roundedMaxSize = 1024; // Image size should never grow  beyond this (just to pace the memory usage for edge cases)

        final BufferedInputStream iobuf = new BufferedInputStream(is);
        final int bufferSize = 5 * 1024 * 1024;
        // reset works only while at most bufferSize bytes, 5 MB, have been read since mark; past
        // that, reset throws IOException.
        iobuf.mark(bufferSize);

        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled; no pixels are decoded
        // and no bitmap is allocated.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(iobuf, null, opts);

        // Rewinds to the start and marks again so the header pass can also be undone.
        iobuf.reset();
        iobuf.mark(bufferSize);

        // Read the EXIF orientation from the image header, -1 if none was found
        final AppController header = new AppController(iobuf, 14);
        final int magic = header.readUnsignedShort();
        short orientation;
        findOrientation:
        {
            // Only a stream whose first two bytes pass this check, or equal one of the two
            // byte-order values used below, is searched; anything else goes straight to
            // orientation -1.
            if ((magic & 0xffd8) == 65496 || magic == 19789 || magic == 18761) {
                byte[] exifSegment;
                // Walk the segments until the EXIF (APP1) segment has been read
                while (true) {
                    // Every segment must start with byte 255; any other byte logs a warning and
                    // ends the search with no EXIF data.
                    final short segmentId = (short) (((InputStream) header.state).read() & 0xff);
                    if (segmentId != 255) {
                        Logger.logWarning("ImageHeaderParser", "Unknown segmentId=" + (int) segmentId);
                    } else {
                        final short segmentType = (short) (((InputStream) header.state).read() & 0xff);
                        // Segment type 218 ends the search silently and type 217 ends it with a
                        // warning; both leave exifSegment null.
                        if (segmentType != 218) {
                            if (segmentType != 217) {
                                // The stored length counts its own two bytes, so a stored 100
                                // leaves 98 bytes of data to skip or read.
                                final int segmentLength = header.readUnsignedShort() - 2;
                                StringBuilder message;
                                if (segmentType != 225) {
                                    final long toSkip = segmentLength;
                                    // Segments other than type 225 are skipped, and a short skip
                                    // ends the search.
                                    if (toSkip == ((InputStream) header.state).skip(toSkip)) {
                                        continue;
                                    }
                                    message = new StringBuilder("Unable to skip enough data for type=");
                                    message.append(segmentType);
                                } else {
                                    exifSegment = new byte[segmentLength];
                                    // The type 225 segment is read whole; a short read ends the
                                    // search without EXIF data.
                                    if (segmentLength == ((InputStream) header.state).read(exifSegment)) {
                                        break;
                                    }
                                    message = new StringBuilder("Unable to read segment data for type=");
                                    message.append(segmentType);
                                    message.append(" length=");
                                    message.append(segmentLength);
                                }
                                Logger.logWarning("ImageHeaderParser", message.toString());
                            } else {
                                Logger.logWarning("ImageHeaderParser", "Found MARKER_EOI in exif segment");
                            }
                        }
                    }
                    // Reached by every path that neither continues nor breaks with the segment
                    // read.
                    exifSegment = null;
                    break;
                }
                // The data must begin with Exif and two zero bytes, matched ignoring case;
                // anything shorter or different skips the tag search.
                if (exifSegment != null && exifSegment.length >= 6 && new String(exifSegment, 0, 6).equalsIgnoreCase("Exif\0\0")) {
                    final ByteBuffer buffer = new ByteBufferWrapper(exifSegment).buffer;
                    final short byteOrderId = buffer.getShort(6);
                    ByteOrder order;
                    if (byteOrderId != 19789) {
                        if (byteOrderId == 18761) {
                            order = ByteOrder.LITTLE_ENDIAN;
                        } else {
                            Logger.logInfo("ImageHeaderParser", "Unknown endianness = " + (int) byteOrderId);
                            order = ByteOrder.BIG_ENDIAN;
                        }
                    } else {
                        order = ByteOrder.BIG_ENDIAN;
                    }
                    buffer.order(order);
                    // Offset 10 is 4 bytes past the byte-order field at 6; the offset read is
                    // relative to 6, which is why 6 is added below.
                    final int firstIfdOffset = buffer.getInt(10);
                    final short tagCount = buffer.getShort(firstIfdOffset + 6);
                    for (int tagIndex = 0; tagIndex < tagCount; tagIndex++) {
                        // Each entry is 12 bytes, starting 2 bytes after the count: with
                        // firstIfdOffset 8 the count is at 14 and entries at 16, 28, 40 and so on.
                        // A negative tagCount runs no entries.
                        int tagOffset = tagIndex * 12 + (firstIfdOffset + 8);
                        final short tagType = buffer.getShort(tagOffset);
                        if (tagType == 274) {
                            final short formatCode = buffer.getShort(tagOffset + 2);
                            if (formatCode >= 1 && formatCode <= 12) {
                                final int componentCount = buffer.getInt(tagOffset + 4);
                                if (componentCount < 0) {
                                    Logger.logInfo("ImageHeaderParser", "Negative tiff component count");
                                } else {
                                    Logger.logInfo("ImageHeaderParser",
                                            "Got tagIndex=" + tagIndex + " tagType=" + (int) tagType + " formatCode =" + (int) formatCode
                                            + " componentCount=" + componentCount);
                                    // A product above 4 skips the tag; a product that overflows to
                                    // a negative value passes that test but is refused by the
                                    // byteCount >= 0 check below.
                                    final int byteCount = componentCount * PlanetMasks.ORBIT_WIDTHS[formatCode];
                                    StringBuilder builder;
                                    String message;
                                    if (byteCount > 4) {
                                        builder = new StringBuilder("Got byte count > 4, not orientation, continuing, formatCode=");
                                        builder.append(formatCode);
                                        message = builder.toString();
                                    } else {
                                        // The value field starts 8 bytes into the entry, after
                                        // tag, format and count.
                                        tagOffset += 8;
                                        if (tagOffset < 0 || tagOffset > buffer.array().length) {
                                            message = "Illegal tagValueOffset=" + tagOffset + " tagType=" + (int) tagType;
                                        } else {
                                            if (byteCount >= 0 && byteCount + tagOffset <= buffer.array().length) {
                                                // The labeled break skips the -1 assignment, so the
                                                // first valid orientation tag wins.
                                                orientation = buffer.getShort(tagOffset);
                                                break findOrientation;
                                            }
                                            builder = new StringBuilder("Illegal number of bytes for TI tag data tagType=");
                                            builder.append(tagType);
                                            message = builder.toString();
                                        }
                                    }
                                    Logger.logInfo("ImageHeaderParser", message);
                                }
                            } else {
                                Logger.logWarning("ImageHeaderParser", "Got invalid format code = " + (int) formatCode);
                            }
                        }
                    }
                }
            }
            // Reached when no EXIF segment, no tag 274 or no valid value was found.
            orientation = -1;
        }

        iobuf.reset();

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps BitmapFactory from scaling for screen density; only inSampleSize
        // shrinks the image.
        options.inScaled = false;
        int sampleSize = 1;

        final int outHeight = opts.outHeight;
        final int outWidth = opts.outWidth;

        // Example: a 4000 by 3000 image has halves 2000 and 1500, so sampleSize doubles once to 2,
        // then 750 fails and it decodes at 2000 by 1500; a 1200 by 900 image fails at once and
        // decodes at full size.
        if (outHeight > roundedMaxSize  || outWidth > roundedMaxSize ) {

            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth /2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / sampleSize) >= roundedMaxSize && (halfWidth / sampleSize) >= roundedMaxSize) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;

        final Bitmap bitmap = BitmapFactory.decodeStream(iobuf, null, options);
        iobuf.close();

        DelegateHolder objectHolder = new DelegateHolder(bitmap, orientation);
        return objectHolder;

    }

}
