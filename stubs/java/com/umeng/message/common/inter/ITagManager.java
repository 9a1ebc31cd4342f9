// Stand-in for the Umeng push SDK: the result type of tag calls.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
    }
}
