/*
 * Measures named intervals in wall-clock milliseconds. start records a tag's start time, and stop
 * stores the elapsed time in durations and drops the start. The static enabled flag applies to all
 * instances; when it is false every call, including clear, does nothing.
 */
package com.renvozo.library.flycamera.engine.state;

import java.util.HashMap;
import java.util.Map;

public class TimingRecorder {
	
	public static boolean enabled = false;
	private Map<String, Long> durations = new HashMap<String, Long>();
	private Map<String, Long> startTimes = new HashMap<String, Long>();

	public Map<String, Long> getDurations() {
		return durations;
	}

	public void start(String tag) {
		if (enabled) {
			startTimes.put(tag, System.currentTimeMillis());
		}
	}

	public void clear() {
		if (enabled) {
			durations.clear();
			startTimes.clear();
		}
	}

	public void stop(String tag) {
		if (enabled) {
			// A stop without a matching start is ignored, and a repeated start overwrites the
			// earlier time.
			Long t = startTimes.get(tag);
			if(t != null) {
				durations.put(tag, System.currentTimeMillis() - t);
				startTimes.remove(tag);
			}
		}
	}
}
