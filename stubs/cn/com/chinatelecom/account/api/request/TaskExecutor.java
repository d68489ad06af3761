/* Stand-in for the China Telecom SDK's background executor (outside code, no registry serves it). */
package cn.com.chinatelecom.account.api.request;

public class TaskExecutor {
    public static void execute(Runnable runnable) {
        new Thread(runnable, "ct-auth").start();
    }
}
