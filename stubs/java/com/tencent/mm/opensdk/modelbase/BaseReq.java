// Stand-in for the WeChat opensdk's BaseReq: a request sent to WeChat, known by its command type.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
