package com.renvozo.puff.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PuffStaticsTest {

    @Test
    public void aNullResponseIsRecordedWithoutAnErrorCode() {
        PuffStatics statics = new PuffStatics();
        statics.recordResponse(null);
        assertEquals(PuffStatics.PUFF_INIT, statics.result);
        assertTrue(statics.clientErrorCodeList.isEmpty());
    }
}
