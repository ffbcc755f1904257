package com.vallenix.cloudphone.helper;

public interface MyInterface$MyFunctionBoolean {
    void run(Boolean bool);
}
