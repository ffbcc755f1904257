package com.vallenix.cloudphone.helper;

public interface MyInterface$MyFunctionString {
    void run(String s);
}
