// Stand-in for the AddThis SDK: error of its local database.
package com.addthis.error;

public class ATDatabaseException extends Exception {
}
