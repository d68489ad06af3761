/*
 * Builds a prefix that names the code which called the logging API. It walks the current thread's
 * stack trace and picks the first frame whose class is not registered as ignored. The single
 * instance registers itself, and LogControl registers itself and LogFacade, so those frames are
 * skipped.
 */
package com.renvozo.mkit.mlog;

class CallerTracker {
    private static CallerTracker instance = new CallerTracker();
    /**
     * A comma-separated list of class names. It is matched with contains, so any class name that
     * is a substring of the list, such as "com.a.B" inside "com.a.Bar, ", is also skipped.
     */
    private String ignoredClasses = "";

    private CallerTracker() {
        addIgnoredClass(getClass().getName());
    }

    // first stack frame whose class is not one of the ignored logging classes
    private int findCallerIndex(StackTraceElement[] stackTraces) {
        // Starts at index 3, so the first three frames are never chosen.
        for(int i = 3; i < stackTraces.length; i++) {
            String clz = stackTraces[i].getClassName();
            if (!ignoredClasses.contains(clz)) {
                return i;
            }
        }
        return -1;
    }

    static CallerTracker getInstance() {
        return instance;
    }

    private String buildLogPrefix(boolean isFullName, boolean isDebugMode) {
        StringBuilder prefix = new StringBuilder();
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int index = findCallerIndex(stack);
        StackTraceElement element = stack[index];
        String clz = element.getClassName();
        String className = isFullName ? clz : simpleName(clz);

        if(isDebugMode) prefix.append("PID:").append(android.os.Process.myPid()).append(" ");
        prefix.append("Thread:").append(Thread.currentThread().getName())
                .append("  ");

        // In debug mode the prefix looks like "PID:1234 Thread:main
        // MainActivity#onCreate(line:42)--->". Otherwise it looks like "Thread:main
        // MainActivity#onCreate()--->".
        String lines = isDebugMode ? "line:"+element.getLineNumber() : "";
        prefix.append(className).append("#").append(element.getMethodName())
                .append("(").append(lines)
                .append(")")
                .append("--->");

        return prefix.toString();
    }

    private String simpleName(String clz) {
        // lastIndexOf gives -1 when the name has no dot, so substring(0) keeps the whole name.
        // "a.b.C" becomes "C", and a nested class keeps its "Outer$Inner" form.
        return clz.substring(clz.lastIndexOf(".") + 1);
    }

    String getPrefix(boolean isDebugMode) {
        return buildLogPrefix(false, isDebugMode);
    }

    void addIgnoredClass(String clz) {
        ignoredClasses += clz + ", ";
    }
}
