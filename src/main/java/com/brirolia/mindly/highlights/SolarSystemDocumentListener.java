package com.brirolia.mindly.highlights;

import android.os.Bundle;

import app.document.IdeaDocument;
import app.util.BooleanCallback;
import app.util.Logger;
import app.util.ParseCallback;

/**
 * This is the callback we use after adding a new element or topic in the SolarSystem view.
 */
public final class SolarSystemDocumentListener implements BooleanCallback, ParseCallback {
  public final SolarSystemViewFragment fragment;
  
  public SolarSystemDocumentListener(SolarSystemViewFragment fragment) {
    this.fragment = fragment;
  }
  
  /**
   * A null result leaves the fragment untouched.
   */
  @Override
  public final void onParsed(IdeaDocument result) {
    if(result==null) {
      //This should never happen:
      Logger.logWarning("SolarSystemViewFragment", "--documentUpdated(block): loadIdeaDocument returned NULL!");
      return;
    }
    else {
      //If the central idea has been deleted we need to close this fragment down:
      if(result.idea.findIdea(fragment.mSelectedIdea.identifier)==null) {
        Logger.logWarning("SolarSystemViewFragment", "We are closing document view as its central idea appears to have been deleted");
        ((MainActivity)fragment.getActivity()).closeFragment(fragment);
        return;
      }
      
      //Keep current state, then reset the content:
      Bundle oldState = fragment.mSolarSystemView.saveState();
      // The check above guarantees this id exists in the result.
      fragment.setContent(result, fragment.mSelectedIdea.identifier);
      //Restore content state:
      fragment.mSolarSystemView.restoreState(oldState);
    }
  }
  
  @Override
  public final void onResult(boolean succeeded) {
    //Whether or not saving succeeded, we enable userInteractions on the solar system view:
    fragment.mSolarSystemView.setUserInteractionState(true);
    
    if(!succeeded) {
      Logger.logError("SolarSystemViewFragment", "ERROR: We could not save/update document after adding new element!");
      AppGlobals.showToast(AppGlobals.getLocalString("DocumentSaveFailed:Message", "Failed to save document"));
    }
  }
}
