package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * Stand-in for the AR kernel's parameter control wrapper. Without the native kernel a parameter
 * has no type (0) and no flag (0); values set on the subclasses are kept and dispatch() has no
 * kernel to send them to.
 */
public class ARKernelParamControlJNI {
    protected long handle;

    public void setHandle(long handle) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    /** 1 slider, 2 check box, 3 string select, 4 color select; 0 without the kernel. */
    public int getParamType() {
        return 0;
    }

    /** The parameter's id in the part's plist; 0 without the kernel. */
    public int getParamFlag() {
        return 0;
    }

    /** Sends the values set since the last dispatch to the kernel. */
    public void dispatch() {
        // no kernel
    }
}
