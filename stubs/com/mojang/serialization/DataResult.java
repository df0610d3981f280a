// Stand-in for DataFixerUpper's DataResult (host stand-in, see README).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) { this.value = value; this.message = message; }

    public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }
    /**
     * Calls the supplier at once; the library defers it until the message is read.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

    public Optional<R> result() { return message == null ? Optional.ofNullable(value) : Optional.empty(); }
    public Optional<String> error() { return Optional.ofNullable(message); }
    public boolean isSuccess() { return message == null; }
    public boolean isError() { return message != null; }
    public R getOrThrow() { if (message != null) throw new IllegalStateException(message); return value; }
    public R getOrThrow(Function<String, ? extends RuntimeException> f) { if (message != null) throw f.apply(message); return value; }
    /**
     * Errors keep no partial value here, unlike the library's, so this gives empty.
     */
    public Optional<R> resultOrPartial(Consumer<String> onError) { if (message != null) onError.accept(message); return result(); }
    public Optional<R> resultOrPartial() { return result(); }
    public R orElse(R other) { return message == null ? value : other; }
    public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return message == null ? success(f.apply(value)) : new DataResult<>(null, message); }
    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) { return message == null ? f.apply(value) : new DataResult<>(null, message); }
    @Override public String toString() { return message == null ? "DataResult[" + value + "]" : "DataResult.error[" + message + "]"; }
}
