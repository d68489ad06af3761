package com.renvozo.puff.uploader.library.recorder;

/**
 * Keeps the progress of chunked uploads by record key, so an upload can resume where it stopped.
 */
public interface ChunkRecorder {

    void put(String key, byte[] data);

    /**
     * @return the record, or null when there is none
     */
    byte[] get(String key);

    void remove(String key);
}
