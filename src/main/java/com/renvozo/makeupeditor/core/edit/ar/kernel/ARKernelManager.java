/*
 * Holds one AR kernel, created without an OpenGL context, and uses it to parse plist
 * configurations and makeup part color files and to delete parsed configurations.
 */
package com.renvozo.makeupeditor.core.edit.ar.kernel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeupeditor.configuration.MouthType;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelGlobalInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ARKernelPlistDataInterfaceJNI;
import com.renvozo.mtlab.arkernelinterface.core.ParseData.ARKernelMakeupPartColorData;

public class ARKernelManager {
	private ARKernelInterfaceJNI kernel;

	static {
		// Calling getInstance first initializes this class, which runs this block, and only then
		// the holder, so the global context is set before the kernel is built.
		ARKernelGlobalInterfaceJNI.setContext(BaseApplication.getApplication());
	}

	private ARKernelManager() {
		kernel = new ARKernelInterfaceJNI();
		kernel.initializeWithNoOpenGLContext();
	}

	public static ARKernelManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public @NonNull ARKernelPlistDataInterfaceJNI loadPlistData(@NonNull String path, @NonNull String dataBasePath,
	                                                            @Nullable MouthType mouthType) {
		int nativeType = mouthType == null ? -1 : mouthType.getNativeType();
		// A null mouth type is passed as -1, and the third argument is always empty.
		return kernel.parseConfiguration(path, dataBasePath, "", nativeType);
	}

	public @NonNull ARKernelMakeupPartColorData getMakeupPartColorData(@NonNull String path) {
		return kernel.parseMakeupPartColorConfiguration(path);
	}

	public void releasePlistData(ARKernelPlistDataInterfaceJNI data) {
		kernel.deleteConfiguration(data);
	}

	@Override
	protected void finalize() throws Throwable {
		// A failure in release is printed and swallowed so that super.finalize still runs.
		try {
			kernel.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finalize();
	}

	private static final class InstanceHolder {
		private static final ARKernelManager INSTANCE = new ARKernelManager();
	}
}
