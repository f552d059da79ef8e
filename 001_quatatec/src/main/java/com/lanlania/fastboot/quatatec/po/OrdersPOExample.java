/*
 * Declares no members; only Java's implicit no-argument constructor exists.
 */
package com.lanlania.fastboot.quatatec.po;

public class OrdersPOExample {
}
