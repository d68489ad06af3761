/*
 * Takes the scheme Uri from its launching intent and passes it to the registered handler with
 * transform true. It finishes itself when no Uri arrives or no handler accepts it, and otherwise
 * stays open for the handler.
 */
package com.renvozo.schemetransfer;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;

/**
 * Pre-processing of scheme jump
 * Dispatch scheme uri to the corresponding handler.
 **/
public class SchemeTransferActivity extends FragmentActivity {

  public boolean dispatchUri(Uri uri) {
    boolean dispatch = false;
    // uri is non-null here because onResume checks it before calling.
    String host = uri.getHost();
    SchemeHandler schemeHandler = SchemeRegistry.getInstance().getHandler(host);
    if (schemeHandler != null) {
      SchemeEntity entity = new SchemeEntity(uri);
      dispatch = schemeHandler.handle(true, this, entity);
    }
    return dispatch;
  }

  @Override
  protected void onResume() {
    // This runs on every resume, so coming back to the activity dispatches the same intent Uri
    // again.
    super.onResume();
    Uri uri = getIntent().getData();
    if (uri == null) {
      finish();
    } else {
      boolean dispatch = dispatchUri(uri);
      if (!dispatch) {
        finish();
      }
    }
  }
}
