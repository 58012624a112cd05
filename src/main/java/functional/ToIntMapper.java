/*
 * Function type that maps one value of type R to a primitive int.
 */
package functional;

/**
 * 接收一个参数，返回int值
 */
@FunctionalInterface
public interface ToIntMapper<R> {

    int map(R r);
}
