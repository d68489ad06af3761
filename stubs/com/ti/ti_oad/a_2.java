// Stand-in for TI's OAD (over-the-air download) library, which no registry this build uses
// serves: the listener of a firmware download, told the progress and each status change.
package com.ti.ti_oad;

public interface a_2 {

    /** Progress of the image transfer in percent, with the block just sent. */
    void a(float percent, int currentBlock);

    void a(TIOADEoadDefinitions.oadStatusEnumeration status);
}
