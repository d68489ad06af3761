/*
 * Drives one CPM request cycle as commands that getCommand picks by integer code. Each command
 * runs against a NetworkContext carrying the CpmController and, for result commands, the schedule
 * concerned. EXECUTE starts a round by launching the schedules of the next schedule list. FAILURE,
 * SUCCESS and TIMEOUT record the outcome of a running schedule and then call determine, which
 * judges from the current list whether the round has a winner or has wholly failed. CPMSUCCESS and
 * CPMFAILURE end the cycle by cancelling through DspScheduleInfo and telling the controller.
 * Shared state lives in the controller's DspScheduleInfo and in each schedule's state value.
 */
package com.renvozo.business.ads.core.cpm.handler;

import com.renvozo.business.ads.core.cpm.controller.CpmController;
import com.renvozo.business.ads.core.cpm.support.DspTypeUtils;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.utils.ArrayUtils;
import com.renvozo.business.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * 网络请求调度命令
 */
public enum NetworkCommand {

    /**
     * 执行操作
     */
    EXECUTE {
        // Starts the next round; if scheduling is already over, it reports failure to the
        // controller with no schedule instead.
        @Override
        public void execute(NetworkContext networkContext) {
            CpmController controller = networkContext.getCpmController();
            // 调度信息
            DspScheduleInfo scheduleInfo = controller.getScheduleInfo();
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network start round ");
            }
            if (scheduleInfo.isScheduleOver()) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] network schedule over!");
                }

                // 通知控制器，请求失败
                controller.onFailed(null);
            } else {
                // Every schedule is added to executableList in list order, but a special DSP whose
                // executable exists and reports an available cache stops the scan after being
                // added. For example, with schedules A, S and B, where S is a special DSP with a
                // cache, executableList holds A and S, and B is marked failed below.
                List<DspScheduleInfo.DspSchedule> scheduleList = scheduleInfo.getNextScheduleList();
                List<DspScheduleInfo.DspSchedule> executableList = new ArrayList<>();

                for (DspScheduleInfo.DspSchedule schedule : scheduleList) {
                    String dspName = schedule.getConfig().getDspName();
                    if (!DspTypeUtils.isSpecialDsp(dspName)) {
                        executableList.add(schedule);
                        if (DEBUG) {
                            LogUtils.d(TAG, "[CPMTest] network start add executable list schedule = " + schedule);
                        }
                    } else {
                        executableList.add(schedule);
                        List<String> rawPriceList = Arrays.asList(dspName);
                        // The executable for a special DSP is created already in this first pass
                        // so its cache can be checked; singleExecute then finds it existing and
                        // does not create it again.
                        IExecutable executable = schedule.initExecutable(controller.getContext(), rawPriceList);
                        // 特殊 DSP 已有缓存时，不再加入后续的调度
                        if (schedule.isExecutableExist() && executable.isCacheAvailable()) {
                            if (DEBUG) {
                                LogUtils.d(TAG, "[CPMTest] network start SPECIAL_DSP = "
                                                + schedule.getConfig().getDspName() + " has cached!");
                            }
                            break;

                        }
                    }
                }

                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] network start executableList = " + executableList
                                    + ", scheduleList = " + scheduleList);
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] network start executableList Size = " + executableList.size()
                                    + ", scheduleList Size = " + scheduleList.size()
                                    + ", scheduleCount = " + scheduleInfo.getConfigInfo().getMaxScheduleCount());
                }

                // Walks the original list so that each schedule is either launched or marked
                // failed. The loop stops early only when singleExecute reports that the round
                // cannot go on, which leaves any later schedules untouched.
                for (DspScheduleInfo.DspSchedule schedule : scheduleList) {
                    if (executableList.contains(schedule)) {
                        if (DEBUG) {
                            LogUtils.d(TAG, "[CPMTest] network start executable = " + schedule);
                        }
                        if (singleExecute(
                                        controller, schedule, Collections.singletonList(schedule.getConfig().getDspName()))) {
                            break;
                        }

                    } else {
                        if (DEBUG) {
                            LogUtils.d(TAG, "EXECUTE executableList not contains schedule STATE_FAILURE schedule = "
                                            + schedule);
                        }
                        // 未加入执行列表的调度直接标记为失败
                        schedule.setState(3);
                    }

                }
            }
        }

        /**
         * 单条请求，返回 true 表示应停止本轮执行
         */
        private boolean singleExecute(final CpmController controller,
                        DspScheduleInfo.DspSchedule schedule, List<String> rawPriceList) {
            // true means stop the round. It stays true only when no executable could be created or
            // found; doExecute returns false once a request has been started.
            boolean result = true;
            // 如果当前调度信息中没有 IExecutable 且无法创建，则调用 CpmController 的 onFailed()
            if (!schedule.isExecutableExist()) {
                // Creation can fail by returning null or by leaving the schedule without an
                // executable. Either way, failure is reported to the controller and the round
                // stops.
                IExecutable executable = schedule.initExecutable(controller.getContext(), rawPriceList);
                if (executable != null && schedule.isExecutableExist()) {
                    result = doExecute(controller, schedule);
                } else {
                    if (DEBUG) {
                        LogUtils.d(TAG, "[CPMTest] network start getExecutable failed for " + schedule);
                    }
                    controller.onFailed(null);
                }
            } else {
                result = doExecute(controller, schedule);
            }
            return result;
        }

        // Sets state 1 before starting the request, then starts it and tells the controller the
        // schedule is executing. It returns false so the caller goes on to the next schedule, or
        // true after reporting failure when there is no executable.
        private boolean doExecute(CpmController controller, DspScheduleInfo.DspSchedule schedule) {
            boolean result;
            schedule.setState(1);
            // 从当前的调度信息中获取IExecutable的实例对象executable
            IExecutable executable = schedule.getExecutable();
            if (executable != null) {
                executable.execute();
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] network start execute for " + schedule);
                }
                controller.onExecuting(schedule);
                result = false;

            } else {
                controller.onFailed(null);
                result = true;
            }
            return result;
        }
    },
    /**
     * 网络返回失败
     */
    FAILURE {
        @Override
        public void execute(NetworkContext networkContext) {
            // Only a schedule that is still running is marked failed and re-judged; a failure for
            // a schedule that is not running changes nothing.
            DspScheduleInfo.DspSchedule schedule = networkContext.getSchedule();
            boolean shouldDetermine = false;
            if (schedule.isRunning()) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] network start receive FAILURE for " + schedule);
                }
                schedule.setState(3);
                shouldDetermine = true;
            }
            if (shouldDetermine) {
                determine(networkContext);
            }

        }
    },
    /**
     * 请求成功
     */
    SUCCESS {
        @Override
        public void execute(NetworkContext networkContext) {
            DspScheduleInfo.DspSchedule schedule = networkContext.getSchedule();
            // As with FAILURE, a success for a schedule that is not running is ignored.
            if (schedule.isRunning()) {
                // 设置请求状态为成功，然后决策本轮结果
                schedule.setState(2);
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] network start receive SUCCESS for " + schedule);
                }
                determine(networkContext);
            }
        }
    },
    /**
     * 单个数据请求成功
     */
    DATA_SUCCESS {
        @Override
        public void execute(NetworkContext networkContext) {
            // Passes the single data result straight to the controller, without changing the
            // schedule's state or calling determine.
            DspScheduleInfo.DspSchedule schedule = networkContext.getSchedule();
            networkContext.getCpmController().onDataSuccess(schedule);
        }
    },
    /**
     * 请求超时
     */
    TIMEOUT {
        @Override
        public void execute(NetworkContext networkContext) {
            DspScheduleInfo.DspSchedule schedule = networkContext.getSchedule();

            if (schedule.isRunning()) {
                // 设置请求状态为 TIMEOUT，将此状态包含到确认的范围内
                schedule.setState(4);

                // The executable is told about the timeout before its request is cancelled. A
                // schedule without an executable is only marked and then judged.
                if (schedule.isExecutableExist()) {
                    IExecutable executable = schedule.getExecutable();
                    if (DEBUG) {
                        LogUtils.d(TAG, "[CPMTest] network start receive TIMEOUT cancel request");
                    }
                    executable.onTimeout();
                    // 一定要取消请求
                    executable.cancel();
                }
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] network start receive TIMEOUT for " + schedule);
                }
                // 决策本轮结果
                determine(networkContext);
            }
        }
    },
    /**
     * CPM请求成功
     */
    CPMSUCCESS {
        @Override
        public void execute(NetworkContext networkContext) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network start receive CPM_SUCCESS for " + networkContext.getSchedule());
            }
            CpmController controller = networkContext.getCpmController();
            DspScheduleInfo scheduleInfo = controller.getScheduleInfo();
            DspScheduleInfo.DspSchedule schedule = networkContext.getSchedule();
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network start receive CPM_SUCCESS cancel and clear others!");
            }
            // The winning schedule is passed to cancelAndClear here, whereas CPMFAILURE passes
            // null. The controller then receives the winner.
            scheduleInfo.cancelAndClear(schedule);
            controller.onCpmSuccess(networkContext.getSchedule());
        }
    },
    /**
     * CPM请求全部失败
     */
    CPMFAILURE {
        @Override
        public void execute(NetworkContext networkContext) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network start receive CPM_FAILURE for "
                                + networkContext.getSchedule());
            }
            CpmController controller = networkContext.getCpmController();
            DspScheduleInfo scheduleInfo = controller.getScheduleInfo();

            // 查找第一个网络请求成功的调度
            List<DspScheduleInfo.DspSchedule> schedules = scheduleInfo.getScheduleList();
            DspScheduleInfo.DspSchedule networkSuccessDspSchedule = null;
            // Picks the first schedule in list order whose config carries the network success
            // flag; schedules without a config are skipped. If none has the flag, null is passed
            // on to the controller.
            for (DspScheduleInfo.DspSchedule schedule : schedules) {
                if (schedule.getConfig() != null && schedule.getConfig().isNetworkSuccessFlag()) {
                    networkSuccessDspSchedule = schedule;
                    break;
                }
            }
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network start receive CPM_FAILURE cancel and clear all! "
                                + "networkSuccessDspSchedule = [" + networkSuccessDspSchedule + "]");
            }
            scheduleInfo.cancelAndClear(null);
            controller.onCpmFailure(networkSuccessDspSchedule);
        }
    },

    /**
     * 啥也不干的命令码
     */
    NULL {
        @Override
        public void execute(NetworkContext networkContext) {
        }
    };

    private static final String TAG = "NetworkCommand";
    private static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * 根据请求的结果进行下一轮判断
     */
    private static void determine(NetworkContext networkContext) {
        // Judges the current round after one schedule's outcome changes. An empty current list
        // fails at once, naming the triggering schedule. Otherwise the best schedule is taken from
        // a priority queue. If it succeeded, it is the winner; if the whole round failed, the
        // controller hears that; if neither holds, nothing happens and the round waits for more
        // results.
        CpmController controller = networkContext.getCpmController();
        DspScheduleInfo scheduleInfo = controller.getScheduleInfo();
        List<DspScheduleInfo.DspSchedule> currentList = scheduleInfo.getCurrentScheduleList();
        // 轮次调度为空，则直接进行请求失败回调
        if (ArrayUtils.isEmpty(currentList)) {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network determine currentList is null");
            }
            controller.onFailed(networkContext.getSchedule());

        } else {
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network determine currentList = " + currentList);
            }
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network determine scheduleList = " + scheduleInfo.getScheduleList());
            }
            // Orders timed-out or failed schedules after the rest and, among the others, puts a
            // lower priority number first. For example, running schedules with priorities 3 and 1
            // compare as 3 - 1 = 2, so priority 1 is polled first. The empty check above also
            // keeps the initial capacity at least one, which PriorityQueue requires.
            PriorityQueue<DspScheduleInfo.DspSchedule> priorityQueue = new PriorityQueue<>(currentList.size(), new Comparator<DspScheduleInfo.DspSchedule>() {
                @Override
                public int compare(DspScheduleInfo.DspSchedule schedule1, DspScheduleInfo.DspSchedule schedule2) {
                    int result = -1;

                    if (schedule1.isTimeout() || schedule1.isFailed()) {
                        result = 1;
                    } else if (schedule2.isTimeout() || schedule2.isFailed()) {
                        result = -1;
                    } else {
                        result = schedule1.getConfig().getPriority() - schedule2.getConfig().getPriority();
                    }
                    return result;
                }
            });
            for (DspScheduleInfo.DspSchedule schedule : currentList) {
                priorityQueue.offer(schedule);
            }
            DspScheduleInfo.DspSchedule priorityMaxSchedule = priorityQueue.poll();
            if (DEBUG) {
                LogUtils.d(TAG, "[CPMTest] network determine priority queue max = " + priorityMaxSchedule);
            }
            // Only the head is checked. For example, if priority 1 is still running and priority 2
            // has already succeeded, the head is the running priority 1, so onSuccess is not
            // called for priority 2 at this point.
            if (priorityMaxSchedule.isSuccess()) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] network determine priority queue max success for "
                                    + priorityMaxSchedule);
                }
                controller.onSuccess(priorityMaxSchedule);
            } else if (scheduleInfo.isCurrentScheduleFailed()) {
                if (DEBUG) {
                    LogUtils.d(TAG, "[CPMTest] network determine priority queue max all failed for "
                                    + priorityMaxSchedule);
                }
                controller.onAllFailed();
            }
            if (DEBUG) {
                // The rest of the queue is drained only to log it.
                while (!priorityQueue.isEmpty()) {
                    DspScheduleInfo.DspSchedule schedule = priorityQueue.poll();
                    if (DEBUG) {
                        LogUtils.d(TAG, "[CPMTest] network determine priority queue schedule = " + schedule);

                    }
                }
            }
        }
    }

    /**
     * Maps codes 0 to 7 to commands, for example 1 to TIMEOUT and 6 to DATA_SUCCESS. Code 7 and
     * any unknown code give NULL, so an unmapped code quietly does nothing.
     */
    public static NetworkCommand getCommand(int commandCode) {
        NetworkCommand networkCommand;

        switch (commandCode) {
            case 0:
                networkCommand = EXECUTE;
                break;
            case 3:
                networkCommand = FAILURE;
                break;
            case 1:
                networkCommand = TIMEOUT;
                break;
            case 2:
                networkCommand = SUCCESS;
                break;
            case 6:
                networkCommand = DATA_SUCCESS;
                break;
            case 4:
                networkCommand = CPMSUCCESS;
                break;
            case 5:
                networkCommand = CPMFAILURE;
                break;
            case 7:
                networkCommand = NULL;
                break;
            default:
                networkCommand = NULL;
                break;
        }
        return networkCommand;
    }

    /**
     * Each constant checks for itself whether the schedule's state lets it act.
     */
    public abstract void execute(NetworkContext networkContext);
}
