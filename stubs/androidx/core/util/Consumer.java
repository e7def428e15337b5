// Stand-in for androidx.core's Consumer, which ships only as an Android archive.
package androidx.core.util;

public interface Consumer<T> {
    void accept(T t);
}
