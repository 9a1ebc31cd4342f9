/*
 * Payload that holds a list, which ApiHost.ObjArrRespFunc reads through getList.
 */
package com.ralritec.supers.wawa.network;

import java.util.List;

/**
 * description：返回实体外层类的方法类型
 */

public interface ObjArrResponse<T> {
    List<T> getList();
}
