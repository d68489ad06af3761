package com.renvozo.hwbusinesskit.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The whole ad configuration: the list of ad slots, read from the local or bundled JSON file and
 * merged with remote settings. clone() copies each slot, so a merged copy leaves this one untouched.
 */
public class Business implements Cloneable, Serializable {

    private ArrayList<AdSlot> ads;

    @Override
    public Business clone() {
        Business clone = null;
        try {
            clone = (Business) super.clone();
            if (this.ads != null) {
                ArrayList<AdSlot> newAds = new ArrayList<>();
                for (AdSlot adSlot : this.ads) {
                    newAds.add(adSlot.clone());
                }
                clone.setAds(newAds);
            }
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }

    public ArrayList<AdSlot> getAds() {
        return ads;
    }

    public void setAds(ArrayList<AdSlot> ads) {
        this.ads = ads;
    }

    /**
     * @return the slot with this id, or null for an empty id, no slots or no match
     */
    public AdSlot getAdSlotById(String adSlotId) {
        if (TextUtils.isEmpty(adSlotId) || ads == null) {
            return null;
        }
        for (AdSlot adSlot : ads) {
            if (adSlot != null && adSlotId.equals(adSlot.getAd_slot_id())) {
                return adSlot;
            }
        }
        return null;
    }
}
