/*
 * Response envelope whose payload is a list, unwrapped by ApiHost.ArrayRespFunc.
 */
package com.ralritec.supers.wawa.network;

import java.util.List;

/**
 * description：请求外层结构体
 */

public class ArrayResponse<T> {
    public List<T> data;//真实返回数据
    public int resultCode;//请求状态码
    public String resultMsg;//请求结果信息
}
