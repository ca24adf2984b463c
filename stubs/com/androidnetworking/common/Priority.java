/*
 * Stand-in for Fast Android Networking's request priority (only the value this project uses).
 */
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
