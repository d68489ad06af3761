/*
 * Runs the member requests through MultiUserApi and turns each HTTP outcome into a MultiUserView
 * callback. Only loadList and addMember parse the response body. Delete and modify report success
 * for any response that arrives, whatever its status code, and report failure only when OkHttp
 * calls onFailure. The member list is kept in a volatile field so that other threads see the list
 * the OkHttp thread assigns. Callbacks run on OkHttp's thread and reach the view through getView
 * of the presenter that issued the request.
 */
package com.renvozo.makeupassistant.skindetector.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeupcore.mvp.BasePresenter;
import com.renvozo.makeupcore.util.GsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * getInstance is a singleton bound to the view it was last given. A call with a different view
 * replaces the instance, keeping the loaded members.
 */
public class MultiUserPresenter extends BasePresenter<MultiUserContract.MultiUserView> {
    private static String TAG = "MultiUserPresenter";
    /**
     * This is the shared instance; getInstance replaces it whenever it is passed a different view.
     */
    private static MultiUserPresenter instance;
    private volatile List<MemberInfo> members;

    private MultiUserPresenter(MultiUserContract.MultiUserView view) {
        super(view);
        members = new ArrayList<>();
    }

    public static MultiUserPresenter getInstance(MultiUserContract.MultiUserView view) {
        // The view is compared by reference, so a different manager object gets a new presenter.
        if (instance == null || instance.getView() != view) {
            MultiUserPresenter old = instance;
            instance = new MultiUserPresenter(view);
            if (old != null) {
                // The list object carries over, so the new presenter starts with the members
                // already loaded instead of an empty list.
                instance.members = old.members;
            }
        }
        return instance;
    }

    public void loadList() {
        MultiUserApi.fetchMemberList(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getView().onMembersLoaded(false);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                String str = response.body().string();
                Debug.d(TAG, "get list response str = " + str);
                // The body must be a JSON object whose response field is an object holding a list
                // array.
                JSONObject jsonObject = (JSONObject) JSON.parseObject(str).get("response");
                JSONArray res = (JSONArray) jsonObject.get("list");
                // An empty or absent list keeps the previous members, yet success is still
                // reported.
                if (res != null && !res.isEmpty()) {

                    // The new list replaces the old one; anyone still holding the earlier
                    // getMembers() reference keeps seeing the previous contents.
                    members = JSONObject.parseArray(res.toJSONString(), MemberInfo.class);
                    Debug.d(TAG, "members size= " + members.size());
                }

                getView().onMembersLoaded(true);
            }
        });
    }

    public void deleteMember(int memberId) {
        MultiUserApi.deleteMember(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getView().onMemberDeleted(false);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                String str = response.body().string();
                Debug.d(TAG, "del response str = " + str);
                // Any HTTP response, including an error status, counts as a successful delete
                // here.
                getView().onMemberDeleted(true);
            }
        }, memberId);
    }

    public void modifyMember(MemberInfo memberInfo) {
        MultiUserApi.updateMember(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getView().onMemberModified(false);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                String str = response.body().string();
                Debug.d(TAG, "modify response str = " + str);
                // As with delete, any HTTP response counts as success; the body is only logged.
                getView().onMemberModified(true);
            }
        }, memberInfo); //把需要修改的成员信息传进去
    }

    /**
     * Returns the live list reference rather than a copy, and loadList may later replace it with a
     * new list.
     */
    public List<MemberInfo> getMembers() {
        return members;
    }

    public void addMember(MemberInfo addMem) {
        MultiUserApi.createMember(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getView().onMemberAdded(false, null);
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                String str = response.body().string();
                Debug.d(TAG, "add response str = " + str);
                JSONObject jsonObject = JSON.parseObject(str);//拿到json格式的返回参数
                // The response field is taken as a JSON string and parsed with Gson into a
                // MemberInfo.
                String res = jsonObject.getString("response");//第一层response
                MemberInfo member = GsonUtils.fromJson(res, MemberInfo.class);
                Log.d(TAG, "onResponse: addMem = " + member);
                // Success means the parse produced a member; the member is passed along in either
                // case.
                getView().onMemberAdded(member != null, member);
            }
        }, addMem);
    }
}
