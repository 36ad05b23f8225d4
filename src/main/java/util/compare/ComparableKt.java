/*
 * Exposes Kotlin comparison helpers as static methods: a natural-order comparator, and a two-value
 * comparison that accepts nulls.
 */
package util.compare;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ComparableKt {
   @NotNull
   public static final <T extends Comparable<? super T>> Comparator<T> naturalOrder() {
      Comparator<T> comparator = ComparisonsKt.naturalOrder();
      return comparator;
   }

   /**
    * Kotlin's compareValues orders null before any non-null value and treats two nulls as equal.
    */
   public static final <T extends Comparable<?>> int compareValues(@Nullable T first, @Nullable T second) {
      return ComparisonsKt.compareValues(first, second);
   }
}
