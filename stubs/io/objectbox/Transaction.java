package io.objectbox;

/**
 * Stand-in for ObjectBox (whose native library is not served for Arm): the transaction a cursor is
 * made in. Box runs each call under one lock instead, so a transaction carries nothing; the
 * generated cursor factories only hand it on.
 */
public class Transaction {
    Transaction() {
    }
}
