package x.y.afinal.app;

/**
 * 崩溃处理器的类型（BaseAppcation 只声明了这个字段，从未赋值或使用）
 */
public class CrashHandler {
}
