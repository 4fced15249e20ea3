// Stand-in for the AddThis SDK: error of a share.
package com.addthis.error;

public class ATSharerException extends Exception {
}
