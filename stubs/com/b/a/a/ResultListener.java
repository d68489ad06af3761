// Stand-in for the operator one-tap sign-in SDK that the account module calls under the package
// com.b.a.a (not served by any registry): the listener of a request, given the answer as JSON
// text {"resultCode": ..., "resultData": ...}.
package com.b.a.a;

public interface ResultListener {
    void onResult(String resultJson);
}
