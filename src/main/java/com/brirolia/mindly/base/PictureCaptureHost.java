/*
 * Owner-side callbacks for picture capture: the host activity, launching activities for a result,
 * and receiving a DelegateHolder result.
 */
package com.brirolia.mindly.base;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.DelegateHolder;

public interface PictureCaptureHost {
    Activity getActivity();

    void startActivityForResult(final Intent intent, final int requestCode);

    void deliverResult(final DelegateHolder result);
}
