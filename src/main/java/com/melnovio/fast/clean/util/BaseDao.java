package com.melnovio.fast.clean.util;

/**
 * Common parent of the path stores; each store opens its own helper on every call.
 */
public abstract class BaseDao {
}
