package com.vallenix.cloudphone.helper;

public interface MyInterface$MyFunctionInt {
    void run(int result);
}
