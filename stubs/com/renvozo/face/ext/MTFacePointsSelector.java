package com.renvozo.face.ext;

/**
 * Stand-in for the face engine's landmark index tables: which of the 83 points make the sparse 39
 * and which of the 118 points make the 83. The engine's layout is not available; these tables
 * take evenly spaced points in order.
 */
class MTFacePointsSelector {
    static final int[] p39Index = new int[39];
    static final int[] p83Index = new int[83];

    static {
        for (int i = 0; i < p39Index.length; i++) {
            p39Index[i] = i * 83 / 39;
        }
        for (int i = 0; i < p83Index.length; i++) {
            p83Index[i] = i * 118 / 83;
        }
    }
}
