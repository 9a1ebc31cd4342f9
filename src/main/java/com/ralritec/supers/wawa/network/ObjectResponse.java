package com.ralritec.supers.wawa.network;

/**
 * description：请求外部结构体
 */

public class ObjectResponse<T> {
    /**
     * Only a resultCode equal to ApiHost.SUCCEED lets data be returned.
     */
    public T data;//真实返回数据
    public int resultCode;//请求状态数据
    public String resultMsg;//请求结果或提示信息
}
