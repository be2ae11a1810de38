/*
 * Declares an empty class with no fields or methods.
 */
package cn.sylalio.bearFramework.cache;

public class DbCache {
}
