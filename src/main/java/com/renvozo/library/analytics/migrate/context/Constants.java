/*
 * Shared constants for the migration upload: the schema version written into the payload header
 * and defaults used when stored values are absent.
 */
package com.renvozo.library.analytics.migrate.context;

public class Constants {


    public static final int SCHEMA_VERSION = 9;
    /**
     *  last upload data time default value
     */
    static final long DEFAULT_LAST_UPLOAD_DATA_TIME = 0L;

    static final String DEFAULT_UID = null;




    public static final int NOT_FIRST_LAUNCH = 0;
    public static final int IS_FIRST_LAUNCH = 1;

    public static final String OS_TYPE = "android";

    public static final String SDK_TYPE = "android";




}
