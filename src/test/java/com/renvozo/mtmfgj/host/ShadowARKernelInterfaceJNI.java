package com.renvozo.mtmfgj.host;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the AR kernel's native plist parse (its library is not part of the build): a
 * plist file that exists and reads as a plist gets a data handle of its own, anything else 0. Its
 * data object (ShadowARKernelPlistDataInterfaceJNI) reports the parse a success for a handle other
 * than 0. No part is loaded and nothing is rendered. Set up in robolectric.properties.
 */
@Implements(ARKernelInterfaceJNI.class)
public class ShadowARKernelInterfaceJNI {

  private static final AtomicLong handles = new AtomicLong();

  @Implementation
  protected long nativeParserConfiguration(long handle, String plistPath, String userKey,
      String deviceKey, int type) {
    try {
      File plist = new File(plistPath);
      boolean read = plist.isFile()
          && new String(Files.readAllBytes(plist.toPath()), StandardCharsets.UTF_8).contains("<plist");
      return read ? handles.incrementAndGet() : 0;
    } catch (Exception e) {
      return 0;
    }
  }

  @Implementation
  protected long[] nativeGetLoadedPartControl(long handle) {
    return new long[0];
  }
}
