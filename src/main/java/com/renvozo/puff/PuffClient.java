/*
 * Builds upload calls and holds what they share: the config, a fixed interceptor list and a link
 * to the process-wide PuffManager. newCall wraps a bean in a PuffCall. When that call is enqueued
 * it comes back through dispatch, which forwards it with this client's id to the manager, whose
 * dispatcher later runs the call's interceptor chain on a worker thread.
 */
package com.renvozo.puff;

import com.renvozo.puff.interceptor.Interceptor;
import com.renvozo.puff.interceptor.RetryInterceptor;
import com.renvozo.puff.interceptor.TokenInterceptor;
import com.renvozo.puff.interceptor.TokenOrderInterceptor;
import com.renvozo.puff.interceptor.UploaderInterceptor;
import com.renvozo.puff.interceptor.UploaderResolver;
import com.renvozo.puff.log.PuffLogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @desc: Puff上传文件的基本单位，用来生成上传所需的{@link PuffModel.Call}，同时存储上传过程中所需的所有依赖，比如配置{@link PuffConfig}等
 */
public class PuffClient extends PuffModel {
    // 拦截器
    protected final List<Interceptor> interceptors = new LinkedList<>();

    // Manager 管理类
    protected volatile PuffManager manager;

    // 请求配置类
    protected final PuffConfig config;

    // 是否已经初始化
    protected volatile boolean initialized = false;

    // 等待队列
    protected final LinkedList<PuffCall> pendingCalls = new LinkedList<>();

    public PuffClient(PuffConfig config) {
        this.config = config;
        // Fetches the manager during construction, before any call from this client can be
        // dispatched.
        initManager();
        // Entries keep the order they were added, and getInterceptors hands that same order to
        // every RealChain.
        createInterceptors();
    }

    public PuffModel.Call newCall(PuffBean bean) {
        PuffLogger.debug("提交上传任务: %s", bean);
        return new PuffCall(this, bean);
    }

    /**
     * 构造拦截器
     */
    protected List<Interceptor> createInterceptors() {
        // 包含错误重试处理类
        interceptors.add(new RetryInterceptor());
        // 拉取Token
        interceptors.add(new TokenInterceptor());
        // 对token处理的策略
        interceptors.add(new TokenOrderInterceptor());
        // 生成Wrapper的构成
        interceptors.add(new UploaderResolver());
        // 上传文件
        interceptors.add(new UploaderInterceptor());
        return interceptors;
    }

    /**
     * PuffCall调用的发送接口的方法
     *
     * @param task 需要被分发的任务
     */
    public synchronized void dispatch(PuffCall task) {
        // 检测manager是否存在，如果不存在则初始化
        if (manager == null) {
            initManager();
            pendingCalls.add(task);
        } else {
            // 根据client来获取和创建对应的dispatcher
            manager.dispatch(task, getClientId());
        }
    }

    /**
     * 初始化Manager
     */
    public synchronized void initManager() {
        // The initialized flag makes the singleton lookup happen at most once per client;
        // synchronized keeps concurrent callers from racing on it.
        if (manager == null && !initialized) {
            initialized = true;
            manager = PuffManager.getInstance();
        }
    }

    public String getClientId() {
        // The id is this client's hashCode as a decimal string; neither this class nor PuffModel
        // overrides hashCode, so it is the identity hash.
        return String.valueOf(hashCode());
    }

    /**
     * 获取上传配置
     */
    public PuffConfig getConfig() {
        return config;
    }



    public List<Interceptor> getInterceptors() {
        // Returns a fresh ArrayList each time, so every chain gets its own list and cannot change
        // the client's list.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(this.interceptors);
        return interceptors;
    }

    public PuffOption getPuffOption() {
        // Returns a copy, so callers can modify the options without touching the shared config.
        return config.puffOption.copy();
    }
}
