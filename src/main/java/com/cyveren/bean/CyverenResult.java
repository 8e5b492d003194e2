/*
 * Plain holder pairing a success flag with a parsed Bean and an error text, set by the constructor
 * and left public.
 */
package com.cyveren.bean;

import com.cyveren.lib.webapi.bean.Bean;

public class CyverenResult<T extends Bean> {

    public boolean isSuccess;
    public T data;
    public String errorInfo;

    public CyverenResult(boolean isSuccess, T data, String errorInfo) {
        this.isSuccess = isSuccess;
        this.data = data;
        this.errorInfo = errorInfo;
    }
}
