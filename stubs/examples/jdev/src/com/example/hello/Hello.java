package com.example.hello;

/** Example application of the stand-in JDeveloper project. */
public class Hello {
    public static void main(String[] args) {
        System.out.println(System.getProperty("greeting") + " " + String.join(",", args));
    }
}
