// Stand-in for TI's OAD (over-the-air download) library, which no registry this build uses
// serves: the statuses a firmware download passes through, and their descriptions.
package com.ti.ti_oad;

public class TIOADEoadDefinitions {

    public enum oadStatusEnumeration {
        tiOADClientInitializing,
        tiOADClientReady,
        tiOADClientProgrammingInProgress,
        tiOADClientFileIsNotForDevice,
        tiOADClientCompleteFeedbackOK,
        tiOADClientCompleteDeviceDisconnectedDuringProgramming
    }

    /** A readable description of status. */
    public static String a(oadStatusEnumeration status) {
        switch (status) {
            case tiOADClientInitializing:
                return "Initializing OAD client";
            case tiOADClientReady:
                return "OAD client ready for an image";
            case tiOADClientProgrammingInProgress:
                return "Programming image";
            case tiOADClientFileIsNotForDevice:
                return "The image file is not for this device";
            case tiOADClientCompleteFeedbackOK:
                return "Image programmed, device reported OK";
            case tiOADClientCompleteDeviceDisconnectedDuringProgramming:
                return "Device disconnected during programming";
            default:
                return status.name();
        }
    }
}
