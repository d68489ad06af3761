/*
 * Declares the callbacks the member presenter makes after a list, add, delete or modify request,
 * each carrying a success flag.
 */
package com.renvozo.makeupassistant.skindetector.util;

public class MultiUserContract {
    public interface MultiUserView {
        void onMembersLoaded(boolean success); //数据加载成功调用

        void onMemberAdded(boolean success, MemberInfo member); //添加成员成功调用

        void onMemberDeleted(boolean success); //删除成员成功调用

        void onMemberModified(boolean success); // 修改成员信息调用

    }
}
