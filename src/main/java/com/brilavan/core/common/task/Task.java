/*
 * A Runnable type that TaskExecutor requires for its work.
 */
package com.brilavan.core.common.task;

public abstract class Task implements Runnable {
}
