/*
 * Holds the app-wide member list for the skin detector and tracks which member is the default and
 * which is current. It acts as the view for MultiUserPresenter: add, delete and modify calls go to
 * the presenter, and its network callbacks return through the MultiUserView methods, which show a
 * toast and reload the list on success. The member ids are static fields; the default id starts
 * from preferences and is saved again whenever a loaded list has a member flagged default. Because
 * these callbacks run on OkHttp threads, toasts go through ThreadUtil and the Listener is called
 * on the network thread.
 */
package com.renvozo.makeupassistant.skindetector.util;

import android.content.Context;
import android.util.Log;

import com.renvozo.mobile.emma.utils.ThreadUtil;
import com.renvozo.makeupcore.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 多用户管理器类
 *
 */

public class MultiUserManager implements MultiUserContract.MultiUserView {
    private static String TAG = "MultiUserManager"; //log标志
    private static Boolean DEBUG = true; //logcat开关
    /**
     * Read once when the class is initialized; it is -1 if no default was ever saved.
     */
    private static int defaultMemberId = SkinDetectorPrefs.getDefaultMultiUser(); //默认成员id
    /**
     * Starts equal to the default; loadMembers resets it to the default when a cached list is
     * reused.
     */
    private static int currentMemberId = defaultMemberId; //当前使用者id

    private MemberInfo editingMember; //最近一次添加、删除或修改的成员
    private Listener listener;

    private final Context context = null;
    private List<MemberInfo> members = new ArrayList<>(); //成员列表
    private MultiUserPresenter presenter; //多用户Presenter

    /**
     * The presenter singleton is bound to the view it was last given. loadMembers either reuses the
     * presenter's cached list or starts an asynchronous fetch.
     */
    public MultiUserManager() {
        presenter = MultiUserPresenter.getInstance(this);
        loadMembers();
    }

    /**
     * The nested holder creates the instance on the first getInstance call, which also runs the
     * constructor's initial load.
     */
    private static final class InstanceHolder {
        private static final MultiUserManager INSTANCE = new MultiUserManager();
    }

    public static MultiUserManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void showToast(String msg) {
        // Posted through ThreadUtil instead of being shown directly, because the callers here run
        // on OkHttp's callback thread.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(msg);
            }
        });
    }

    private void logMembers(List<MemberInfo> members) {
        // Any exception while logging, such as a null list, is caught and printed, so logging
        // never reaches the caller.
        try {
            if (DEBUG) {
                for (int i = 0; i < members.size(); i++)
                    Log.d(TAG, "toString MemberInfo = " + members.get(i).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentMemberId(int id) {
        currentMemberId = id;
        Log.d(TAG, "setCurrentMemberID: " + currentMemberId);
    }

    public void addMember(MemberInfo member) {
        this.editingMember = member;
        presenter.addMember(member);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onMemberDeleted(boolean isSuccess) {
        // A successful delete only starts a reload; the Listener hears about it later through
        // onMembersLoaded.
        if (isSuccess) {
            presenter.loadList();
            showToast("\u6210\u5458\u4fe1\u606f\u5df2\u5220\u9664");
        } else {
            showToast("\u6210\u5458\u4fe1\u606f\u5220\u9664\u5931\u8d25");
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    @Override
    public void onMemberAdded(boolean isSuccess, MemberInfo member) {
        if (isSuccess) {
            // The new member becomes current before the reload, using the id the server returned;
            // the presenter reports success only with a non-null member.
            setCurrentMemberId(member.getId());
            presenter.loadList();
            showToast("\u6dfb\u52a0\u6210\u5458\u6210\u529f");
        } else {
            showToast("\u6dfb\u52a0\u6210\u5458\u5931\u8d25");
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * Searches the list linearly; an unknown id falls back to the default member, which is null
     * when no member has is_default 1.
     */
    public MemberInfo getMemberById(int id) {
        for (int i = 0; i < members.size(); i++) {
            if (id == members.get(i).getId()) {
                Log.d(TAG, "getMember: " + members.get(i).toString());
                return members.get(i);
            }
        }
        return getDefaultMember();
    }

    public void loadMembers() {
        // An empty cached list counts as not yet loaded and starts a network fetch, whose result
        // arrives in onMembersLoaded; on that path the current id is left unchanged.
        if (presenter.getMembers().isEmpty()) {
            fetchMembers();
        } else {
            // Shares the presenter's list object instead of copying it.
            members = presenter.getMembers();
            if (getDefaultMember() != null) {
                defaultMemberId = getDefaultMember().getId();
                SkinDetectorPrefs.setDefaultMultiUser(defaultMemberId);
            }
            // The current id is reset to the default even if it was changed earlier; for example,
            // after setCurrentMemberId(5) with default 3, reusing the cache sets it back to 3.
            currentMemberId = defaultMemberId;
            logMembers(members);
        }
    }

    public void deleteMember(MemberInfo member) {
        this.editingMember = member;
        // The member must be non-null because its id is read here.
        presenter.deleteMember(member.getId());
    }

    @Override
    public void onMemberModified(boolean isSuccess) {
        if (isSuccess) {
            presenter.loadList();
            showToast("\u6210\u5458\u4fe1\u606f\u4fee\u6539\u6210\u529f");
        } else {
            showToast("\u6210\u5458\u4fe1\u606f\u4fee\u6539\u5931\u8d25");
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    public void fetchMembers() {
        Log.d(TAG, "online loadMultiUserList");
        presenter.loadList();
    }

    public void modifyMember(MemberInfo member) {
        this.editingMember = member;
        presenter.modifyMember(member);
    }

    /**
     * listener.onFailure is called on failure; success also decides whether members is
     * replaced. The default id is updated only when a default member exists.
     */
    @Override
    public void onMembersLoaded(boolean success) {
        if (success) {
            // On success this takes the presenter's list, which keeps its earlier contents when
            // the response list was empty or missing; unlike loadMembers, this path leaves the
            // current id unchanged.
            members = presenter.getMembers();
            if (members != null && members.size() > 0) {
                if (getDefaultMember() != null) {
                    defaultMemberId = getDefaultMember().getId();
                    SkinDetectorPrefs.setDefaultMultiUser(defaultMemberId);
                }
            }

            logMembers(members);
        } //加载成功进入 true，加载失败进入false
        if (listener != null) {
            if (success) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }

    public List<MemberInfo> getMembers() {
        return members;
    }

    public int getMemberCount() {
        return members.size();
    }

    public int getDefaultMemberId() {
        Log.d(TAG, "getDefaultMemberID: " + defaultMemberId);
        return defaultMemberId;
    }

    public int getCurrentMemberId() {
        Log.d(TAG, "getCurrentMemberID: " + currentMemberId);
        return currentMemberId;
    }

    public MemberInfo getDefaultMember() {
        // Returns the first member whose is_default equals 1, or null when none does, including
        // when the list is empty.
        Iterator<MemberInfo> iterator = members.iterator();
        while (iterator.hasNext()) {
            MemberInfo m = iterator.next();
            if (m.getIs_default() == 1) return m;
        }
        return null;
    }

    /**
     * Only one listener is held; setListener replaces the previous one, and null turns the
     * notifications off.
     */
    public interface Listener {
        void onSuccess();

        void onFailure();
    }
}
