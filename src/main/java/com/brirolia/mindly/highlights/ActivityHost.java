/*
 * Declares one accessor through which an implementer supplies an Activity.
 */
package com.brirolia.mindly.highlights;

import android.app.Activity;

public interface ActivityHost
{
  public Activity getActivity();
}
