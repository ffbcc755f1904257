package com.vallenix.cloudphone.helper;

public interface MyInterface$MyFunction {
    void run();
}
