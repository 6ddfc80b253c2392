// Stand-in for OnFailureListener of com.huawei.hmf.tasks.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
