// Stand-in for the Umeng update SDK's UmengUpdateListener: told the result of an update check,
// 0 = a newer version exists (with its UpdateResponse), 1 = none, 3 = the server did not answer.
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
