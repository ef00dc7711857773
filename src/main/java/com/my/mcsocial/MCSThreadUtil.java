/*
 * Starts a new, unpooled thread named MCSocial for every task it is given.
 */
package com.my.mcsocial;

class MCSThreadUtil {
    static void invokeInBackground(Runnable runnable) {
        new Thread(runnable, "MCSocial").start();
    }
}
