// Stand-in for the QQ connect SDK's result listener (package com.tencent.tauth), which no registry
// here serves: only the callback that the stand-in login calls.
package com.tencent.tauth;

public interface IUiListener {
    /**
     * QQ's IUiListener also declares onError and onCancel.
     */
    void onComplete(Object response);
}
