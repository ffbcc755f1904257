package com.vallenix.cloudphone.helper;

public final class MyInterface {
}
