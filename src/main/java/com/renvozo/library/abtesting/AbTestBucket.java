/*
 * Pairs an experiment id with its bucket ids and tests membership by a linear scan; a null bucket
 * list matches nothing.
 */
package com.renvozo.library.abtesting;

public class AbTestBucket {
    protected int experimentId;
    protected int[] bucketIds;

    protected boolean containsBucket(int bucketId){
        if(bucketIds != null){
            for(int i=0; i<bucketIds.length; i++){
                if(bucketIds[i] == bucketId){
                    return true;
                }
            }
        }
        return false;
    }
}
