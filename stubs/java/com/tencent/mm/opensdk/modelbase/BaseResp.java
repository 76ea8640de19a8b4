// Stand-in for the WeChat opensdk's BaseResp: WeChat's answer, known by its command type;
// errCode 0 = done, -2 = the user cancelled.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();
}
