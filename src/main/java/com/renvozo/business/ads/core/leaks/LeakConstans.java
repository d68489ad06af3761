package com.renvozo.business.ads.core.leaks;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.utils.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The startup ad's timed steps (debug only), shown by LeakActivity and written to a file on
 * request.
 */
public class LeakConstans {

    /**
     * The steps in the order they happened; adding one fills in its cost and total time.
     */
    public static final List<LeakData> sLeakList = Collections.synchronizedList(new ArrayList<LeakData>() {
        @Override
        public boolean add(LeakData data) {
            if (data != null) {
                long cost = isEmpty() || get(size() - 1) == null ? 0 : data.getTime() - get(size() - 1).getTime();
                long total = isEmpty() || get(0) == null ? 0 : data.getTime() - get(0).getTime();
                data.setTimes(cost, total);
            }
            return super.add(data);
        }
    });

    /**
     * @return the sum of all steps' costs (at least 1, so shares can be taken of it)
     */
    public static long getAllCostTime() {
        long all = 0;
        synchronized (sLeakList) {
            for (LeakData data : sLeakList) {
                if (data != null) {
                    all += data.getCostTime();
                }
            }
        }
        return Math.max(all, 1);
    }

    /**
     * Writes every step, one a line, to "mtb_leak_&lt;time&gt;.txt" in the app's cache folder.
     *
     * @return the file, or null when it could not be written
     */
    public static File generateFile() {
        File file = new File(AdContext.getContext().getCacheDir(), "mtb_leak_" + System.currentTimeMillis() + ".txt");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            synchronized (sLeakList) {
                for (LeakData data : sLeakList) {
                    writer.write(String.valueOf(data));
                    writer.write('\n');
                }
            }
            return file;
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            return null;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LogUtils.printStackTrace(e);
                }
            }
        }
    }
}
