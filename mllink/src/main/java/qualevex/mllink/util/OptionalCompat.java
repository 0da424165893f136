/*
 * Optional helpers that treat a null Optional reference the same as an empty one, so callers need
 * no separate null check.
 */
package qualevex.mllink.util;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * null Optional도 안전하게 다루는 Optional 보조 메서드.
 */
public final class OptionalCompat {

    private OptionalCompat() {
    }

    public static <T> boolean isEmpty(Optional<T> optional) {
        return optional == null || !optional.isPresent();
    }

    public static <T> boolean isPresent(Optional<T> optional) {
        return optional != null && optional.isPresent();
    }

    /**
     * For a null or empty Optional, the exception returned by the supplier is thrown.
     */
    public static <T> T orElseThrow(Optional<T> optional, Supplier<? extends RuntimeException> exceptionSupplier) {
        if (isPresent(optional)) {
            return optional.get();
        }
        throw exceptionSupplier.get();
    }
}
