/* Stand-in for the China Telecom one-key sign-in SDK's result listener (outside code, no registry serves it). */
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
