/*
 * Holds a pending flag, an extras Bundle and a ResultCallback, and as an idea-selection listener
 * forwards each selected Idea to that callback's onEvent.
 */
package app.crashlytics;

import android.os.Bundle;

import com.brirolia.mindly.base.OnIdeaSelectedListener;

import app.util.ResultCallback;
import app.color.Idea;

public final class EventBundleHolder implements OnIdeaSelectedListener
{   
    public boolean pending;
    public Bundle extras;
    public ResultCallback eventHandler; 

    @Override
    public final void onIdeaSelected(Idea idea)
    {
           // eventHandler must be assigned before any selection arrives, or this call throws
           // NullPointerException.
           eventHandler.onEvent(idea);
    }
          
}
