package com.vallenix.cloudphone.helper;

public interface MyInterface$MyFunctionBytes {
    void run(byte[] bytes);
}
