/*
 * Checks whether the bundled makeup materials are ready and, if not, starts parsing and unzipping
 * them in the background. It waits for the CopyResultEvent that this work posts. The constructor
 * registers a private subscriber on the default EventBus and reads the persisted copy state. It
 * tells the callback through onCopyNeeded when it must wait. The subscriber later reports the
 * outcome through onCopyFinished. The subscriber stays registered until unregister is called.
 */
package com.renvozo.makeupeditor.material.local;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil2;
import com.renvozo.makeupcore.config.AppDirs;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupcore.widget.toast.ToastUtil;
import com.renvozo.makeupeditor.R;
import com.renvozo.makeupeditor.material.local.part.LocalMaterialParseUtil;
import com.renvozo.makeupeditor.material.thememakeup.helper.ThemeMakeupLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalMaterialLoader
{
    private static final String TAG = "Debug_" + LocalMaterialLoader.class.getSimpleName();
    /* Main callback */
    private CopyCallback callback;

    /** 素材拷贝事件订阅者 */
    private EventSubscriber subscriber = new EventSubscriber();

    /**
     * 本地素材拷贝工作完成标记位
     */
    private boolean copyDone;

    /**
     * The subscriber is registered before the copy starts, so a result posted quickly by the
     * background task is not lost. A null callback is allowed and is simply skipped.
     */
    public LocalMaterialLoader(CopyCallback callback)
    {
        this.callback = callback;

        //Step1:准备本地素材
        EventBus.getDefault().register(subscriber);
        //Step1.1:开始拷贝本地素材(如果当前素材未被拷贝)
        copyDone = prepareLocalMaterials();

        //Step2:判断copy状态
        if (!copyDone && this.callback != null)
        {
            //Step2.1:素材尚未就绪，通知回调
            this.callback.onCopyNeeded();
        }
    }

    /**
     * Returns true only when the persisted state is neither 1 nor reset to 0. For example, state 2
     * with the MakeUpMaterial folder present gives true. State 2 with the folder missing is reset
     * to 0 and starts the work. State 1 returns false without starting anything.
     */
    private boolean prepareLocalMaterials()
    {
        boolean done = false;
        int state = MaterialCopyUtil.getCopyState();
        if (state != 1)
        {
            if (!FileUtil2.exists(AppDirs.path + "/" + "MakeUpMaterial"))
            {
                //本地素材未被拷贝(or解压失败)
                MaterialCopyUtil.setCopyState(0);
                state = 0;
            }

            if (state == 0)
            {
                // Parsing the JSON, loading theme data and unzipping run in this order on one
                // background task. When prepareMaterials unzips, it posts the event the subscriber
                // waits for.
                AsyncRunner.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //本地素材未被拷贝。开始拷贝素材(in background)
                        LocalMaterialParseUtil.parseLocalMaterials();
                        ThemeMakeupLoader.loadLocalMakeupData();
                        MaterialCopyUtil.prepareMaterials();
                    }
                });
            }

            else
            {
                done = true;
            }
        }

        return done;
    }

    /**
     * 素材是否正在解压(copy)
     */
    public boolean isCopyDone()
    {
        // True only while the persisted state equals 1, the value unzipMaterials stores as it
        // starts; states 0 and 2 both give false.
        return MaterialCopyUtil.getCopyState() == 1;
    }

    public void unregister()
    {
        EventBus.getDefault().unregister(subscriber);
    }

    private class EventSubscriber
    {
        /**
         * Runs on the main thread, so the toast and callback run there. On failure copyDone keeps
         * its previous value, and the callback receives that value.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CopyResultEvent event)
        {
            if (event != null && event.isSuccess())
            {
                Debug.log(TAG, "onEventMainThread()...Material Copy Success!");
                copyDone = true;
            }
            else
            {
                ToastUtil.show(R.string.material_fail_tip);
            }

            //通知主界面copy动作结果
            if (callback != null)
            {
                callback.onCopyFinished(copyDone);
            }
        }
    }

    /**
     * 素材解压copy动作回调接口
     */
    public interface CopyCallback
    {
        /**
         * 素材尚未就绪，需要等待copy
          */
        void onCopyNeeded();

        /**
         * copy动作结束，参数为是否成功
         */
        void onCopyFinished(boolean copySuccess);
    }
}
