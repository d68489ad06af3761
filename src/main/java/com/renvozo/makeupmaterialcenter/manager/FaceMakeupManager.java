/*
 * Keeps one shared list of FaceMakeup entries, set through setMakeups, and uses MaterialItem
 * selections to mark matching entries for deletion. The marked entries are then reported and
 * removed. A typical sequence is: setMakeups, then updateDeleteState for each changed item, then
 * hasPendingDelete to check and removeDeleted to take the marked entries out. clear drops
 * everything. The list is kept by reference, not copied, so removals also show up in the list the
 * caller passed in.
 */
package com.renvozo.makeupmaterialcenter.manager;

import com.renvozo.makeupcore.bean.ThemeMakeupConcrete;
import com.renvozo.makeupcore.modular.extra.MaterialManageExtra.FaceMakeup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 美妆道具管理器
 */

public class FaceMakeupManager {

    /**
     * Stored as given; null until setMakeups is called and again after clear.
     */
    private List<FaceMakeup> makeups;
    /**
     * Set by hasPendingDelete to whether more than one distinct id is marked; clear resets it to
     * false.
     */
    private boolean hasMultipleDeletes;
    /**
     * Name of the concrete most recently marked for deletion; unmarking an item leaves it
     * unchanged.
     */
    private String lastDeletedName;

    private FaceMakeupManager() {
    }

    public static FaceMakeupManager getInstance() {
        // InstanceHolder is initialized on the first call here, so the single instance is created
        // lazily under the JVM's class-initialization rules.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 判断makeups前end项中是否已经包含指定id的对象
     * @param end 尾指针
     * @param matId makeup id
     * @return 是否包含指定id的对象
     */
    private boolean containsMakeupId(int end,String matId){
        for (int i = 0; i < end; i++) {
            FaceMakeup makeup = makeups.get(i);
            // equals is called on the stored id, so every entry before end needs a non-null
            // mMakeupId.
            if (makeup.mMakeupId.equals(matId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 项是否为空或没有数据.
     * @return true-不为空
     */
    private boolean hasMakeups(){
        return makeups!=null && !makeups.isEmpty();
    }

    /**
     * 更新指定id对象标记为删除.
     * @param item 管理器模型
     */
    public void updateDeleteState(MaterialItem item) {
        if (hasMakeups()){
            // The item's concrete and its makeup id must be non-null, because equals is called on
            // that id.
            ThemeMakeupConcrete concrete = item.getConcrete();
            for (FaceMakeup makeup : makeups) {
                // Every entry that shares the id gets the same flag, so duplicate entries stay in
                // step.
                if (concrete.getMakeupId().equals(makeup.mMakeupId)) {
                    makeup.mDelete = item.isSelected();
                    if (makeup.mDelete){
                        lastDeletedName = concrete.getName();
                    }
                }
            }
        }
    }

    /**
     * 设置美妆容器.
     * @param makeups 容器
     */
    public void setMakeups(List<FaceMakeup> makeups) {
        this.makeups = makeups;
    }

    /**
     * 清除容器数据
     */
    public void clear(){
        makeups = null;
        hasMultipleDeletes = false;
        lastDeletedName="";
    }

    /**
     * 是否有已经标记为删除的美妆道具
     * @return 是否有已经标记为删除的美妆道具
     */
    public boolean hasPendingDelete(){
        boolean ret = false;
        if (hasMakeups()){
            int count = 0;
            for (int i = 0; i < makeups.size(); i++) {
                FaceMakeup makeup = makeups.get(i);
                // An entry counts only if no earlier position holds its id. So ids [a, a, b], all
                // marked, give a count of 2, not 3, and hasMultipleDeletes becomes true. The check
                // rescans the prefix each time, so the cost grows quadratically with list size.
                if (makeup.mDelete && !containsMakeupId(i,makeup.mMakeupId)) {
                    count++;
                }
            }
            hasMultipleDeletes = count>1;
            ret = count>0;
        }
        return ret;
    }

    /**
     * 移除已经标记为删除的美妆道具
     * @return 移除已经标记为删除的美妆道具
     */
    public ArrayList<FaceMakeup> removeDeleted(){
        ArrayList<FaceMakeup> dels = null;
        if (hasMakeups()){
            dels = new ArrayList<>();
            Iterator<FaceMakeup> iterator = makeups.iterator();
            while (iterator.hasNext()) {
                FaceMakeup makeup = iterator.next();
                if (makeup.mDelete) {
                    // Removing through the iterator avoids ConcurrentModificationException, but
                    // the list given to setMakeups must support removal.
                    iterator.remove();
                    dels.add(makeup);
                }
            }
        }
        // Null when the list is null or empty; otherwise a new list of the removed entries, which
        // may be empty.
        return dels;
    }

    private static final class InstanceHolder{
        private static final FaceMakeupManager INSTANCE = new FaceMakeupManager();
    }
}
