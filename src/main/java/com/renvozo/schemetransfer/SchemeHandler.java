package com.renvozo.schemetransfer;

import android.app.Activity;

/**
 * SchemeHandler interface
 * Used to process the scheme jump logic in the Handler implement this interface.
 */
public interface SchemeHandler {

  /**
   * @param transform true when called from SchemeTransferActivity, false from SchemeRegistry.dispatch
   * @return whether the uri was handled
   */
  boolean handle(boolean transform, Activity activity, SchemeEntity entity);
}
