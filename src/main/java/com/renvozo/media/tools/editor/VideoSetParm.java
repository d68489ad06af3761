/*
 * Holds the parameters for one filter run. configure sets the input path, output path and strip
 * type that VideoFilterBase.execute reads, and logs them. Call configure before execute, because
 * inputPath and outputPath start null and would otherwise reach stripMedia as null.
 */
package com.renvozo.media.tools.editor;

import android.util.Log;

import java.util.ArrayList;

public class VideoSetParm {
    private final String logTag = "VideoSetParm";
    ArrayList<Object> extras = new ArrayList(2);
    int cropHeight = 0;
    int cropWidth = 0;
    int cropX = 0;
    int cropY = 0;
    public final int flagOff = 0;
    public final int flagOn = 1;
    private float speed = 0.0f;
    public final int modeNone = 0;
    public final int modeCopy = 1;
    public final int modeEncode = 2;
    public final int modeSkip = 3;
    ArrayList<String> names = new ArrayList(2);
    public int outputMode = 1;
    String outputPath;
    private String inputPath;
    private int rotation = 0;
    double startTime = 0.0d;
    double endTime = Double.MAX_VALUE;
    public int stripType = 0;

    public String getInputPath() {
        return this.inputPath;
    }

    /**
     * Overwrites any earlier values, so a reused object carries only the latest paths and strip
     * type.
     */
    public void configure(String strInputFilePath, String strOutputFilePath, int nStripType) {
        this.inputPath = strInputFilePath;
        this.outputPath = strOutputFilePath;
        this.stripType = nStripType;
        Log.v(this.logTag, "Strip type infile " + strInputFilePath + " outfile " + strOutputFilePath);
    }
}
