package com.renvozo.mtmfgj.host;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the AR kernel's parsed plist data: the parse is a success for a handle that
 * ShadowARKernelInterfaceJNI gave a plist it read; it holds no part. Set up in robolectric.properties.
 */
@Implements(ARKernelPlistDataInterfaceJNI.class)
public class ShadowARKernelPlistDataInterfaceJNI {

  @Implementation
  protected boolean nativeIsParseSuccess(long handle) {
    return handle != 0;
  }

  @Implementation
  protected long[] nativeGetPartControl(long handle) {
    return new long[0];
  }
}
