/*
 * Serves a SolarSystemViewFragment as event handler, save callback and content-view host. A
 * mindmap drill event re-centres the fragment on the drilled idea when the fragment's document
 * contains that idea. A failed save is logged and reported in a toast. getContentView hands out
 * the fragment's solar system view.
 */
package com.brirolia.mindly.highlights;

import com.brirolia.mindly.base.CompositeView;

import app.document.IdeaDocument;
import events.MindmapDrillEvent;
import app.util.BooleanCallback;
import app.util.EventHandler;
import app.util.Logger;

public final class SolarSystemDrillListener implements EventHandler, BooleanCallback, ContentViewHost {
  public final SolarSystemViewFragment fragment;
  public SolarSystemDrillListener(SolarSystemViewFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final void handleEvent(Object event) {
    //Drilling from the mindmap replaces the contents of the current view:
    Logger.logToCircularLog("SolarSystemViewFragment", "--onResume(SolarSystemViewFragment): block: got MindmapDrillEvent from eventbus");
    // Any other event type fails this cast with a ClassCastException.
    MindmapDrillEvent drillEvent = (MindmapDrillEvent) event;
    
    IdeaDocument ideaDocument = fragment.mIdeaDocument;
    if(ideaDocument != null) {
      if (ideaDocument.idea.findIdea(drillEvent.ideaId) != null) {
        
        // The stored parent states are cleared first, so none from before the drill remain once
        // the content is replaced.
        fragment.parentSolarSystemStates.clear();
        
        //Show the selected idea at the center:
        fragment.setContent(fragment.mIdeaDocument, drillEvent.ideaId);
      }
      else {
        Logger.logWarning("SolarSystemViewFragment", "WARNING: Could not find idea " + drillEvent.ideaId + " to drill into (from Mindmap)");
      }
    }
    else {
      Logger.logError("SolarSystemViewFragment", "ERROR: This should not happen - no idea document set (cannot drill from Mindmap)");
    }
  }
  
  @Override
  public final CompositeView getContentView() {
    return fragment.mSolarSystemView;
  }

  @Override
  public final void onResult(boolean succeeded) {
    // Success needs no action; only failure is reported.
    if(!succeeded) {
      Logger.logError("SolarSystemViewFragment", "ERROR: We could not save/update document after editing!");
      AppGlobals.showToast(AppGlobals.getLocalString("DocumentSaveFailed:Message", "Failed to save document"));
    }
  }
}
