package com.renvozo.makeupcore.modular.util;

/**
 * Posted on the event bus when the user edited their details: the new name and avatar, and
 * whether anything changed.
 */
public class CountryChangedEvent {

    private String accountName;
    private String avatar;
    private boolean changed;

    public String getAccountName() {
        return accountName;
    }

    public void setNickname(String nickname) {
        this.accountName = nickname;
        this.changed = true;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatar = avatarUrl;
        this.changed = true;
    }

    public boolean isChanged() {
        return changed;
    }
}
