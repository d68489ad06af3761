/* Stand-in for the carrier/payment SDK class cn.com.chinatelecom.account.api.request.TaskExecutor (outside code, not served by any registry). */
package cn.com.chinatelecom.account.api.request;

public class TaskExecutor {
}
