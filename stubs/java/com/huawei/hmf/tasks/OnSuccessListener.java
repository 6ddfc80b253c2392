// Stand-in for OnSuccessListener of com.huawei.hmf.tasks.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
